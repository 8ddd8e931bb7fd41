/*
 * Starts and inspects operating-system processes: it reads the current JVM's pid, reads another
 * process's command line from the /proc tree, and launches programs from a single command string.
 * Both startProcess overloads and runProcess split that string on whitespace without quoting, so
 * no argument can contain a space. The methods are static and share no state. Only runProcess
 * waits for the child; the others return the running Process.
 */
package com.lansavia.utils.proc;

import com.lansavia.file.FileBufferedReader;
import com.lansavia.utils.CharsetUtil;
import com.lansavia.utils.NumberUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class ProcUtil
{
    /**
     * 获取当前的进程id
     */
    public static int getCurrentPid()
    {
		// The runtime name usually has the form "pid@host", such as "12345@myhost"; if it has no
		// '@', indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
		String self = ManagementFactory.getRuntimeMXBean().getName();
		String self_pid = self.substring(0, self.indexOf('@'));
		return NumberUtil.parseInt(self_pid);
    }

    /**
     * 获取进程命令行
     */
    public static String getCommandLine( int pid )
    {
        // A separator other than '/' is taken to mean there is no /proc tree, so null is returned
        // without touching the file system.
        if( File.separatorChar != '/' )
        {
            return null;
        }
        // Arguments in this file are separated by NUL bytes, not spaces.
        File cmd_file = new File( "/proc/"+pid+"/cmdline" );
        if (cmd_file.exists())
        {
            FileBufferedReader reader = null;
            try
            {
                reader = new FileBufferedReader(cmd_file, CharsetUtil.UTF8);
                if( reader.open() )
                {
                    return reader.readLine();
                }
            }
            finally
            {
                // This also runs after the readLine result is returned, so the file is closed
                // whether or not open succeeded.
                if( reader != null )
                {
                    reader.close();
                }
            }
        }
		return null;
    }

    /**
     * 启动一个进程
     */
    public static Process startProcess(String commandLine) throws IOException
    {
        // StringTokenizer splits on space, tab, newline, carriage return and form feed, and
        // ignores quotes, so "cp 'a b' c" yields four tokens. A blank string gives an empty list,
        // and ProcessBuilder.start then throws IndexOutOfBoundsException.
        StringTokenizer st = new StringTokenizer(commandLine);
        LinkedList<String> cmds = new LinkedList<String>();
        while( st.hasMoreTokens() )
        {
            cmds.add( st.nextToken() );
        }
        ProcessBuilder pb = new ProcessBuilder( cmds );
        if( File.separatorChar == '/' )
        {
            // Standard input comes from /dev/null, so a child that reads it sees end of file at
            // once instead of reading a pipe from this process.
            File fnull = new File( "/dev/null" );
            if( fnull.exists() )
            {
                pb.redirectInput( fnull );
            }
        }
        pb.redirectOutput( ProcessBuilder.Redirect.INHERIT );
        pb.redirectError( ProcessBuilder.Redirect.INHERIT );
        return pb.start();
    }

    /**
     * 启动一个进程
     */
    public static Process startProcess(String commandLine, File input, File output, File error) throws IOException
    {
        StringTokenizer st = new StringTokenizer(commandLine);
        LinkedList<String> cmds = new LinkedList<String>();
        while( st.hasMoreTokens() )
        {
            cmds.add( st.nextToken() );
        }
        ProcessBuilder pb = new ProcessBuilder( cmds );
        if( input != null )
        {
            pb.redirectInput( input );
        }
        else if( File.separatorChar == '/' )
        {
            File fnull = new File( "/dev/null" );
            if( fnull.exists() )
            {
                pb.redirectInput( fnull );
            }
        }
        if( output != null )
        {
            // A File given here is truncated and overwritten, not appended to.
            pb.redirectOutput( output );
        }
        else
        {
            pb.redirectOutput( ProcessBuilder.Redirect.INHERIT );
        }
        if( error != null )
        {
            pb.redirectError( error );
        }
        else
        {
            pb.redirectError( ProcessBuilder.Redirect.INHERIT );
        }
        return pb.start();
    }

    /**
     * 执行命令行程序，并返回它的输出内容
     */
    public static String runProcess(String commandLine) throws IOException, InterruptedException
    {
        // Standard error is discarded, so a child that writes much to it cannot block on a full pipe.
        Process p = new ProcessBuilder(commandLine.trim().split("\\s+")).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        byte[] b = new byte[1024];
        try (InputStream stream = p.getInputStream(); OutputStream in = p.getOutputStream())
        {
            // read returns -1 only once the child closes its standard output, normally when it
            // exits, so this loop blocks until then.
            int l = stream.read(b);
            while (l >= 0)
            {
                out.write(b, 0, l);
                l = stream.read(b);
            }
        }
        // waitFor runs after the stream hits end of file, so the exit code is ignored and only the
        // text is returned, decoded at once with the platform default charset.
        p.waitFor();
        return out.toString();
    }
}
