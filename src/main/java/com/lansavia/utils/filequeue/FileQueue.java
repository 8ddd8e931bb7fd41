package com.lansavia.utils.filequeue;

import com.lansavia.utils.serialization.JavaSerializer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistent single-pass queue over a mapped file: records are appended after a 20-byte header and
 * read in order; space is reclaimed only when the queue fully drains.
 */
public class FileQueue<T extends Serializable> extends FileMap implements IQueue<T>, Comparable<FileQueue<T>>
{
    // int     8B     12B    16B
    // magic + version + read + write + end + ...
    // read=0 means not readable
    private static final int MAGIC = 1181307253;
    private static final int VERSION = 20170821;
    
    // magic + version + read + write + end
    private static final int HEADER_LEN = 4 * 5;
    /**
     * Each record is a 4-byte length followed by that many serialized bytes, e.g. a 96-byte
     * payload occupies 100 bytes.
     */
    private static final int RECORD_HEADER_LEN = 4;
    
    /**
     * Byte offsets of the read, write and end slots in the header, following the 4-byte magic and
     * 4-byte version.
     */
    private static final int POS_READ_FLAG = 8;                // read position in header
    private static final int POS_WRITE_FLAG = 12;            // write position in header
    private static final int POS_END_FLAG = 16;                // end position in header
    
    private int _id;
    
    private int _fileSize;
    private int _readPos;
    private int _writePos;
    private int _endPos;

    /**
     * 
     * @param id id can identify this queue
     * @param filePathName queue file path
     * @param fileSize queue file size (mapSize)
     */
    public FileQueue(int id, String filePathName, int fileSize) 
    {
        super(filePathName, fileSize);

        _id = id;
        
        _fileSize = fileSize;
        _readPos = 0;
        _writePos = HEADER_LEN;
        _endPos = 0;
        
        File f = new File(filePathName);
        boolean exist = f.exists();
        
        // A file that is new or whose header fails validation gets the default positions written:
        // empty, writing starts at offset 20.
        if(open())
        {
            if(!exist || !readHeader())
            {
                _readPos = 0;
                _writePos = HEADER_LEN;
                _endPos = 0;
                resetHeader();
            }
        }
    }
    
    /**
     * Loads positions from the header; returns false on wrong magic/version or out-of-range
     * positions so the caller rewrites a fresh header.
     */
    boolean readHeader()
    {
        // do not use lock and flush. make sure you have handled it outside.
        
        setPosition(0);
        
        int magic = getInt();
        int version = getInt();
        if(magic != MAGIC || version != VERSION)
            return false;
        
        _readPos = getInt();
        _writePos = getInt();
        _endPos = getInt();
        
        // An empty queue stores read=0, which is always below write (at least 20), so it passes
        // this check.
        return (_readPos < _writePos) 
                && (_writePos >= HEADER_LEN) && _writePos < _fileSize
                && (_endPos >= 0) && _endPos < _fileSize;
    }
    
    void resetHeader()
    {
        // do not use lock and flush. make sure you have handled it outside.
        
        setPosition(0);
        
        setInt(MAGIC);
        setInt(VERSION);
        setInt(_readPos);
        setInt(_writePos);
        setInt(_endPos);
    }
    
    public int id() { return _id; }

    /**
     * Read position 0 is the empty marker; real records never start before offset 20.
     */
    @Override
    public synchronized boolean isEmpty() { return (_readPos == 0); }
    
    /**
     * A nonzero end position is set only by a failed add and cleared only when the queue drains,
     * so the queue stays full until emptied.
     */
    @Override
    public synchronized boolean isFull()    { return (_endPos > 0); }

    @Override
    public synchronized boolean add(T ele)
    {
        // Once full, all adds are refused even if later records would fit, because reads never
        // free space until the queue is empty.
        if((_endPos != 0) || _writePos < HEADER_LEN || _writePos >= _fileSize)
            return false;
        
        byte[] b = JavaSerializer.getBytes(ele);
        if(b == null || b.length == 0)
            return false;

        int totalLen = RECORD_HEADER_LEN + b.length;
        int newPos = _writePos + totalLen;
        // Uses >= so a record can never end exactly at the file size; the failed record marks the
        // queue full.
        if(newPos >= _fileSize)
        {
            // write end position to headers
            _endPos = _writePos;
            setInt(POS_END_FLAG, _endPos);
            
            return false;
        }
        
        setPosition(_writePos);
        setInt(b.length);
        setByteArray(b);

        // The first record added to an empty queue becomes the read head.
        if(_readPos == 0)
        {
            _readPos = _writePos;
            setInt(POS_READ_FLAG, _readPos);
        }
        
        // write write position to headers
        _writePos = newPos;
        setInt(POS_WRITE_FLAG, _writePos);

        return true;
    }
    
    @Override
    public synchronized T peek()
    {
        // Returns null both for an empty queue and when the head bytes deserialize to null.
        if((_readPos <= 0) || (_readPos >= _writePos))
            return null;
        
        int len = getInt(_readPos);
        byte[] b = new byte[len];
        
        getByteArray(b);
        
        @SuppressWarnings("unchecked")
        T t = (T) JavaSerializer.toObject(b);

        return t;
    }
    
    @Override
    public synchronized List<T> peek(int count)
    {
        if((_readPos <= 0) || (_readPos >= _writePos))
            return null;
        
        List<T> list = new ArrayList<>();
        peek(count, list);
        return list;
    }
    
    /**
     * @param count max count
     * @param list list to add the peeked objects to
     * @return the list size of the objects
     */
    @Override
    public synchronized int peek(int count, List<T> list)
    {
        if((_readPos <= 0) || (_readPos >= _writePos))
            return list.size();
        
        int pos = _readPos;
        
        setPosition(pos);

        // Reads records back to back from the head without moving the persisted read position;
        // records that deserialize to null still consume count.
        while((pos < _writePos) && (count > 0))
        {
            int len = getInt();
            byte[] b = new byte[len];
            
            getByteArray(b);
            
            @SuppressWarnings("unchecked")
            T t = (T) JavaSerializer.toObject(b);
            
            pos += RECORD_HEADER_LEN + len;
            count--;
            
            if(t != null)
                list.add(t);
        }

        return list.size();
    }
    
    
    // removes the head record; returns its deserialized object if toObject is set, else null
    protected Object _pop(boolean toObject)
    {
         if((_readPos <= 0) || (_readPos >= _writePos))
             return null;
        
        // size 4 bytes - obj bytes
        int len = getInt(_readPos);
        
        Object obj = null;
        if(toObject)
        {
            byte[] b = new byte[len];
            getByteArray(b);
            obj = JavaSerializer.toObject(b);
        }
        
        // 4B(len) + Byte[len]
        _readPos += RECORD_HEADER_LEN + len;
        
        // written then write read-position, else reset all positions
        if(_readPos < _writePos)
            setInt(POS_READ_FLAG, _readPos);
        else
        {
            // clear read-position and end-position
            _readPos = 0;
            _writePos = HEADER_LEN;
            _endPos = 0;
            setPosition(POS_READ_FLAG);
            setInt(_readPos);
            setInt(_writePos);
            setInt(_endPos);
        }
        
        return obj;
    }

    @Override
    public synchronized T poll()
    {
        @SuppressWarnings("unchecked")
        T t = (T) _pop(true);
        return t;
    }
    
    @Override
    public synchronized List<T> poll(int count)
    {
        if((_readPos <= 0) || (_readPos >= _writePos))
            return null;
        
        List<T> list = new ArrayList<>();
        poll(count, list);
        return list;
    }
    
    /**
     * @param count max count
     * @param list list of polled objects
     * @return the list size of the objects
     */
    @Override
    public synchronized int poll(int count, List<T> list)
    {
        if((_readPos <= 0) || (_readPos >= _writePos))
            return list.size();
        
        // Each pop may reset positions on drain, so emptiness is rechecked per iteration instead
        // of using a local cursor.
        while(!isEmpty() && count > 0)
        {
            @SuppressWarnings("unchecked")
            T t = (T) _pop(true);
            
            count--;
            
            if(t != null)
                list.add(t);
        }

        return list.size();
    }
    
    @Override
    public synchronized void pop()
    {
        _pop(false);
    }
    
    @Override
    public synchronized void pop(int count)
    {
        while(!isEmpty() && count > 0)
        {
            _pop(false);
            count--;
        }
    }

    @Override
    public int compareTo(FileQueue<T> q) {
        // Subtraction can overflow for ids of opposite sign far apart; ordering holds for ids of
        // modest range.
        return (_id - q._id);
    }

}
