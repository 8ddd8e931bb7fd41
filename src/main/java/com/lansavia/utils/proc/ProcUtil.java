package com.lansavia.utils.proc;

import com.lansavia.file.FileBufferedReader;
import com.lansavia.utils.CharsetUtil;
import com.lansavia.utils.NumberUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
		String self = ManagementFactory.getRuntimeMXBean().getName();
		// The runtime name has the form pid@host; a name without '@' makes indexOf return -1 and
		// substring throw.
		String self_pid = self.substring(0, self.indexOf('@'));
		return NumberUtil.parseInt(self_pid);
    }

    /**
     * 获取进程命令行
     */
    public static String getCommandLine( int pid )
    {
        // Only Unix-style systems expose /proc; elsewhere null is returned without touching the
        // file system.
        if( File.separatorChar != '/' )
        {
            return null;
        }
        File cmd_file = new File( "/proc/"+pid+"/cmdline" );
        if (cmd_file.exists())
        {
            FileBufferedReader reader = null;
            try
            {
                reader = new FileBufferedReader(cmd_file, CharsetUtil.UTF8);
                if( reader.open() )
                {
                    // Arguments in cmdline are separated by NUL bytes, so the single line read
                    // keeps them joined by NUL rather than by spaces.
                    return reader.readLine();
                }
            }
            finally
            {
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
        // Splitting is on whitespace only, so quoted arguments containing spaces are broken into
        // several tokens.
        StringTokenizer st = new StringTokenizer(commandLine);
        LinkedList<String> cmds = new LinkedList<String>();
        while( st.hasMoreTokens() )
        {
            cmds.add( st.nextToken() );
        }
        ProcessBuilder pb = new ProcessBuilder( cmds );
        if( File.separatorChar == '/' )
        {
            // Standard input is tied to /dev/null so the child sees end of input at once instead
            // of sharing the caller's stdin.
            File fnull = new File( "/dev/null" );
            if( fnull.exists() )
            {
                pb.redirectInput( fnull );
            }
        }
        // Output and errors go straight to this process's streams; nothing is captured in the
        // returned Process.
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
        // Any null target falls back to the same defaults as the one-argument form: /dev/null for
        // input, inherited output and error.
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
        Process p = Runtime.getRuntime().exec(commandLine);
        InputStream stream = p.getInputStream();
        StringBuilder sb = new StringBuilder(1024);
        byte[] b = new byte[1024];
        // Only standard output is drained; a child that fills its error pipe can block before it
        // closes stdout, and this loop then never ends.
        int l = stream.read(b);
        while (l >= 0)
        {
            if (l > 0)
            {
                // Bytes are decoded with the platform default charset, and a multibyte character
                // split across two reads is decoded wrongly.
                sb.append(new String(b, 0, l));
            }
            l = stream.read(b);
        }
        // waitFor runs after the stream hits end of file, so the exit code is ignored and only the
        // text is returned.
        p.waitFor();
        return sb.toString();
    }
}
