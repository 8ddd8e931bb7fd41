package com.lansavia.utils.serialization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from bytes; null when it fails.
 */
public class JavaSerializer
{
    public static byte[] getBytes( Object obj )
    {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try( ObjectOutputStream out = new ObjectOutputStream( bout ) )
        {
            out.writeObject( obj );
        }
        catch( Exception e )
        {
            return null;
        }
        return bout.toByteArray();
    }

    public static Object toObject( byte[] b )
    {
        try( ObjectInputStream in = new ObjectInputStream( new ByteArrayInputStream( b ) ) )
        {
            return in.readObject();
        }
        catch( Exception e )
        {
            return null;
        }
    }
}
