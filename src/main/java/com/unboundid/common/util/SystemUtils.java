package com.unboundid.common.util;

import com.unboundid.common.debug.CommonDebugTracer;
import com.unboundid.common.debug.DebugLogLevel;
import com.unboundid.common.debug.DebugLogger;
import com.unboundid.common.messages.UBIDCommonMessages;
import com.unboundid.common.types.OperatingSystem;
import com.unboundid.messages.Message;
import com.unboundid.util.Validator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
* This class provides a number of static methods which may be used for
* common tasks.
*/
public class SystemUtils {
	/**
	 * The name of the property which can be set to control whether external
	 * processes will be able to be run.
	 * 
	 */
	public static final String PROPERTY_DISABLE_EXEC = "com.unboundid.directory.server.DisableExec";

	/**
	 * The debug tracer for this class.
	 */
	private static final CommonDebugTracer TRACER = DebugLogger
			.getTracer();

	/**
	 * Provides a wrapper for ProcessBuilder to invoke unix or windows
	 * commands conveniently.
	 * 
	 * @param command
	 *            variable number of Strings that specify the command to
	 *            execute along with any options and parameters.
	 * @return A String containing both the standard error and standard
	 *         output of executing the command.
	 * @throws IOException
	 *             If an I/O error occurs executing the underlying command
	 *             or reading its output.
	 */
	public static String invoke(final String... command) throws IOException {
		int BUFFER_SIZE = 2048;
		byte[] dataArray = new byte[BUFFER_SIZE];
		ProcessBuilder builder = new ProcessBuilder(command);
		// Merging stderr into stdout means only one stream has to be drained, so a chatty stderr
		// cannot stall the child while stdout is being read.
		builder.redirectErrorStream(true);
		final Process process = builder.start();
		final InputStream is = process.getInputStream();
		ByteArrayOutputStream commandOutput = new ByteArrayOutputStream();
		int count;
		// Output is drained fully before waitFor; a child that fills its pipe buffer would block
		// forever if waitFor came first.
		while (-1 != (count = is.read(dataArray, 0, BUFFER_SIZE))) {
			commandOutput.write(dataArray, 0, count);
		}
		try {
			// On an interrupt the flag is restored, and the collected output is still returned even if
			// the process has not exited.
			process.waitFor();
		} catch (InterruptedException e) {
			// Unexpected, keep going
			Thread.currentThread().interrupt();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// no worries, ok to ignore
			}
		}
		// The bytes are decoded with the platform default charset, and stderr and stdout text may
		// be interleaved in whatever order the child wrote them.
		return commandOutput.toString();
	}

    /**
     * Executes the given external command.
     *
     * @param  command          The desired command.
     * @param  args             The arguments for the desired command.
     * @param  workingDirectory The working directory used for the desired
     *                          command.
     * @param  environment      The environment used for the desired command.
     * @param  output           a List to which the output of the command should
     *                          be appended.  It may be {@code null} if
     *                          the output is not needed for the command.
     *
     * @return  The exit code for the program.
     *
     * @throws IOException
     *              if an IO error occurs.
     *
     * @throws SecurityException
     *              if the exec operation is disabled.
     */
    public static int exec(final String command, final String[] args,
    				final File workingDirectory,
    				final Map<String, String> environment,
    				final List<String> output)
    						throws IOException, SecurityException,
    						InterruptedException
    {
        // This check runs before anything is started, so no process is launched when exec is
        // disabled by the system property.
        if (!mayUseExec())
        {
            Message message = UBIDCommonMessages.ERR_EXEC_DISABLED.get(String.valueOf(command));
            throw new SecurityException(message.toString());
        }

        final ArrayList<String> commandAndArgs =
                new ArrayList<String>();
        commandAndArgs.add(command);
        if (args != null)
        {
            if (args.length > 0)
            {
                for (String arg : args)
                {
                    commandAndArgs.add(arg);
                }
            }
        }

        final ProcessBuilder processBuilder = new ProcessBuilder(commandAndArgs);
        processBuilder.redirectErrorStream(true);
        // A working directory that does not exist or is not a directory is ignored silently, and
        // the child inherits the current directory.
        if (workingDirectory != null && workingDirectory.isDirectory())
        {
            processBuilder.directory(workingDirectory);
        }

        if ((environment != null) && (! environment.isEmpty()))
        {
            // Entries are added to the inherited environment rather than replacing it; a key given
            // here overrides the inherited value.
            processBuilder.environment().putAll(environment);
        }

        final Process process = processBuilder.start();

        final InputStream processStream = process.getInputStream();
        final BufferedReader reader =
                new BufferedReader(new InputStreamReader(processStream));
        try
        {
            String line;
            // Every line is read even when output is null; the child's output must be consumed or
            // it may block on a full pipe and never exit.
            while ((line = reader.readLine()) != null)
            {
                if (output != null)
                {
                    output.add(line);
                }
            }
        }
        catch (IOException ioe)
        {
            try
            {
                process.destroy();
            }
            catch (Exception e)
            {
                if (DebugLogger.debugEnabled())
                {
                    TRACER.debugCaught(DebugLogLevel.ERROR, e);
                }
            }

            // The child is destroyed before rethrowing so a failed read does not leave an orphaned
            // process running.
            throw ioe;
        }
        finally
        {
            try
            {
                reader.close();
            }
            catch (IOException e)
            {
                if (DebugLogger.debugEnabled())
                {
                    TRACER.debugCaught(DebugLogLevel.ERROR, e);
                }
            }
        }

        // The reader is already closed here, so this waits only for exit; it is reached only after
        // end of stream or not at all on a read failure.
        return process.waitFor();
    }

    /**
     * Indicates whether this operation may use {@code Runtime.exec}.
     *
     * @return  {@code true} if this operation may use {@code Runtime.exec},
     *          or {@code false} if not.
     */
    public static boolean mayUseExec()
    {
        return !disableExec();
    }

    /**
     * Indicates whether the property controlling the allowance of runtime exec
     * operations has been set to disable them.
     *
     * @return  {@code true} if the property which disables runtime exec
     *          operations has been set, or {@code false} if it has been
     *          left alone.
     */
    public static boolean disableExec()
    {
         final String disableStr = System.getProperty(PROPERTY_DISABLE_EXEC);
         if (disableStr == null)
         {
             // The property is not set.
             return false;
         }

         // The property is set.  If it is "true", then we will disable exec
         // operations.  Otherwise we will not.
        return disableStr.equalsIgnoreCase("true");
    }

    /**
     * Returns the directory holding JDK tools, or null when the probe file exists in neither
     * candidate location. The file probed differs by platform: "jdb" on UNIX-based systems and
     * "jps.exe" otherwise.
     */
    public static File getJdkBinDirectory() {
    	String javaHome = System.getProperty("java.home");
    	String jdkBinaryFileName;
    	if (isUnixBasedOs()) {
    		jdkBinaryFileName = "jdb";
    	} else {
    		jdkBinaryFileName = "jps.exe";
    	}
		// look for the JDK binary in <java.home>/bin first
		File jdkBinDir = new File(javaHome, "bin");
		File jdkBinaryFile = new File(jdkBinDir, jdkBinaryFileName);
		if (!jdkBinaryFile.exists()) {
			// fall back to <java.home>/../bin, used when java.home is a JRE inside a JDK
			jdkBinDir = new File(javaHome, "../bin");
			jdkBinaryFile = new File(jdkBinDir, jdkBinaryFileName);
			if (!jdkBinaryFile.exists()) {
				jdkBinDir = null;
			}
		}
    	// May be null; callers must check before building paths from it.
    	return jdkBinDir;
    }

	public static boolean isUnixBasedOs() {
		return OperatingSystem.isUNIXBased(OperatingSystem.local());
	}

	public static boolean isWindows() {
		return OperatingSystem.local() == OperatingSystem.WINDOWS;
	}

	  /**
     * Indicates whether the provided host name is that of the local system.
     * Note that this will be a best effort operation, as some hosts may be
     * resolvable but there may be other reasons that we cannot bind to an
     * address on the specified host. The determination is made by attempting
     * to bind a server socket to an ephemeral port on the specified host.
     *
     * @param  hostName  The name of the host for which to make the
     *                   determination.
     *
     * @return  {@code true} if the provided hostname is the name of the local
     *          system, or {@code false} if not.
     */
    public static boolean isLocalHostName(final String hostName) {
    	ServerSocket serverSocket = null;
        try {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            // Port 0 asks for an ephemeral port, so the check depends only on whether an address
            // of the host can be bound locally, not on any particular port being free.
            serverSocket.bind(new InetSocketAddress(hostName, 0));
            serverSocket.close();
            return true;
        } catch (final IOException ioe) {
            return false;
        } finally {
        	// The socket may already be closed by the success path; a second close has no effect.
        	if(serverSocket != null)
        		 try { serverSocket.close(); } catch (IOException e) { /* ignored */ }
        }
    }

    /**
     * Indicates whether two host names are both names for the same machine.
     * <BR><BR>
     * An error in determining whether two hosts are synonyms will not be
     * treated as an error or exception.  Instead, this will return false.
     *
     * @param  hostName1  The first host name for which to make the
     *                    determination.  It must not be {@code null}.
     * @param  hostName2  The second host name for which to make the
     *                    determination.  It must not be {@code null}.
     *
     * @return  {@code true} if both host names represent the name for the same
     *          machine, or {@code false} if not.
     */
    public static boolean areNamesOfSameHost(final String hostName1,
                                      final String hostName2)
    {
		Validator.ensureNotNull(hostName1, hostName2);

        // If the value are identical, then they must represent the same host.
        if (hostName1.equals(hostName2))
        {
            return true;
        }

        try
        {
            InetAddress[] addrs1;
            InetAddress[] addrs2;

            // See if we can resolve the addresses for the provided strings.
            // If not, then we'll return false.
            addrs1 = InetAddress.getAllByName(hostName1);
            addrs2 = InetAddress.getAllByName(hostName2);

            // If any of the addresses in the first array are in the second
            // array, then we'll return true.
            for(InetAddress addr1 : addrs1)
            {
                for(InetAddress addr2 : addrs2)
                {
                    if(addr1.equals(addr2))
                    {
                        return true;
                    }
                }
            }

            // None of the addresses matched anything in the other set.
            return false;
        }
        catch (UnknownHostException uhe)
        {
            return false;
        }
    }

	/**
	 * Returns true if the given UNIX command is available on the system 
	 * 
	 * @param cmd
	 * @return true if the UNIX command is available
	 * @throws IOException
	 */
	public static boolean isUnixCommandAvailable(String cmd) throws IOException {
		ProcessBuilder pb = new ProcessBuilder("which", cmd);
		pb.redirectErrorStream(true);
		final Process process = pb.start();
		try {
			// Waits before reading output; this relies on "which" producing little enough output
			// that it cannot fill the pipe.
			boolean available = process.waitFor() == 0;
			if(available && OperatingSystem.SOLARIS.equals(OperatingSystem.local())) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				// For Solaris only
				// with zfs installed:
				// $ sudo which zfs
				// $ sudo echo $?
				// 0
				// no zfs means:
				// $ which zfs
				// no zfs in (/usr/sbin /usr/bin /usr/gnu/bin /opt/SUNWcnetr/bin)
				String line = reader.readLine();
				// On Solaris "which" can exit 0 for a missing command and print a line starting
				// with "no", so the exit code alone is not trusted there.
				if(line == null || line.startsWith("no")) {
					available=false;
				}
			}
			return available;
		} catch (InterruptedException e) {
			// The interrupt is kept for the caller, and no answer is given as if the command were missing.
			Thread.currentThread().interrupt();
			throw new InterruptedIOException("Interrupted while looking for command " + cmd);
		} finally {
			FileUtils.close(process.getInputStream());
			FileUtils.close(process.getOutputStream());
			FileUtils.close(process.getErrorStream());
		}
	}

	/**
	 * Wait for the given process to finish. On Windows, a carriage return is
	 * first written to the process's input so that it does not keep waiting
	 * for console input before terminating.
	 * 
	 * @param process
	 * @return The exit code.
	 * @throws InterruptedException
	 */
	public static int waitFor(final Process process) throws InterruptedException {
		if (isWindows()) {
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
			try {
				// A single carriage return is written and the stream closed so the Windows process
				// sees its input end; write failures are ignored because the wait still follows.
				bw.write('\r');
				bw.flush();
				bw.close();
			} catch (IOException e) {
				// ignored
			}
		}
		return process.waitFor();
	}

	/**
	 * Returns true if the given port is in use on the given interface. This
	 * will attempt to use java.net.ServerSocket first, which is the preferred
	 * method of performing this type of check, and if binding succeeds, then
	 * use a java.net.Socket to do the check to see if a server is already
	 * running on that port.
	 * 
	 * @param port
	 *            port to check.
	 * @param hostname
	 *            host for port availability, if null will use default
	 *            InetSocketAddress interface.
	 * @return true if given port is used, false otherwise
	 */
	public static boolean isPortInUse(final String hostname, final int port) {
		boolean portInUse = true;
		// use java.net.ServerSocket first
		ServerSocket serverSocket = null;
		try {
			final InetSocketAddress socketAddress = hostname != null ? new InetSocketAddress(
					hostname, port) : new InetSocketAddress(port);
			serverSocket = new ServerSocket();
			// Address reuse is skipped on Windows, where it can let a bind succeed on a port
			// another socket already holds, which would report a used port as free.
			if (!isWindows()) {
				serverSocket.setReuseAddress(true);
			}
			serverSocket.bind(socketAddress);
			portInUse = false;
			// The bind succeeded, but a server bound with a different address may still answer, so
			// a connect attempt follows to catch that case.
			serverSocket.close();
			// ServerSocket did bind; also try to connect w/timeout to make sure
			// no server is already listening there
			final int timeout = 1000;
			Socket s = null;
			try {
				s = new Socket();
				// A successful connect within one second means something is listening; any
				// failure, including a timeout, leaves the port reported as free.
				s.connect(socketAddress, timeout);
				portInUse = true;
			} catch (Throwable e) {
				// O.K.
			} finally {
				try {
					if (s != null)
						s.close();
				} catch (Throwable e) {
					// O.K.
				}
			}
		} catch (IOException | IllegalArgumentException ioe) {
			// Any bind failure, including an unresolvable host name or an out-of-range port, is
			// reported as in use.
			portInUse = true;
		} finally {
			try {
				if (serverSocket != null)
					serverSocket.close();
			} catch (Exception e) {
				// O.K.
			}
		}
		return portInUse;
	}

    /**
     * Checks whether the given string is suitable to be used as specific host name, to bind the server to.
     * The host name is resolved to perform the check.
     * This also could produce warnings.
     * For example, if the host name starts with 127.* or if the host name is localhost,
     * then we add a warning.
     * 
     * @param hostname The host name
     * @param warnings The list of warning messages to fill, can be null.
     * @return false if the host name is localhost, a loopback address, not fully qualified,
     *         or cannot be resolved.
     */
    public static boolean isSuitableHostName(final String hostname, List<Message> warnings) {
    		// A private list is used when none is given, so the result is still decided by whether
    		// any warning was added.
    		if (warnings == null) {
    			warnings = new ArrayList<Message>();
    		}

    		int originalSize = warnings.size();
    		try {
    			InetAddress address = InetAddress.getByName(hostname);
    			if (address != null && address.isLoopbackAddress() ||
    					hostname.equalsIgnoreCase("localhost") ||
    					hostname.startsWith("127.")) {
    				warnings.add(UBIDCommonMessages.WARN_LOCAL_HOST_NAME.get(hostname, address.getHostAddress()));
    			} else {
    				// A resolvable name without a dot, such as "db1", is treated as not fully
    				// qualified.
    				if (hostname.indexOf('.') == -1) {
    					warnings.add(UBIDCommonMessages.WARN_NOT_FULLY_QUALIFIED_HOST_NAME.get(hostname));
    				}
    			}
    		} catch (UnknownHostException e) {
    			warnings.add(UBIDCommonMessages.WARN_UNRESOLVABLE_HOST_NAME.get(hostname));
    		}

    		// True only when no warning was added by this call; warnings already in the list
    		// before the call do not count.
    		return (originalSize == warnings.size());
    }

	/**
	 * Returns the host and port in a single String format.
	 * 
	 * Host specific address is in the form address:port. Absence of colon and
	 * port implies the host is not bound with a specific address. Example -
	 * 203.0.113.1:2000
	 * 
	 * If the specified port is not valid, this method just returns the host
	 * address. If the host is null or empty, "*" is used in its place.
	 * 
	 * @param host
	 *            String
	 * @param port
	 *            Integer
	 * @return String in the form x.x.x.x:port
	 */
	public static String hostPort(String host, Integer port) {
		return hostPort(host, (port == null) ? null : port.toString());
	}

	public static String hostPort(String host, String port) {
		StringBuilder sb = new StringBuilder();
		if (host == null || host.isEmpty()) {
			sb.append("*");
		} else {
			// Hosts containing a colon are wrapped in brackets, so "::1" with port 389 becomes
			// "[::1]:389".
			sb.append(formatIfIPv6(host));
		}
		if (port != null) {
			try {
				int nPort = Integer.parseInt(port);
				// Ports outside 0 to 65535, or text that is not a number, are dropped silently;
				// for example hostPort("h", "70000") gives "h".
				if (nPort < 0 || nPort > 65535) {
					return sb.toString();
				}
				sb.append(":").append(port);
			} catch (NumberFormatException e) {
				// Invalid port
				return sb.toString();
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the index of the port separator in the given host:port string,
	 * or -1 if the string does not contain a port.
	 * 
	 * @param hostPort
	 *            String
	 * @return int: -1 if no port is specified, index of port.
	 */
	public static int getPortIndex(String hostPort) {
		int index = -1;
		if (hostPort != null) {
			// For bracketed IPv6 text the search starts at the closing bracket, so "[::1]:389"
			// gives 5; an unbracketed IPv6 address returns its first colon, which is not a port
			// separator.
			if (hostPort.startsWith("[") && hostPort.contains("]")) {
				index = hostPort.indexOf(":", hostPort.indexOf("]"));
			} else {
				index = hostPort.indexOf(":");
			}
		}
		return index;
	}

	public static Integer getPort(String hostPort) {
		int index = getPortIndex(hostPort);
		if (index > -1) {
			try {
				// Text after the separator that is not an integer, as in "[::1]" alone or
				// "host:abc", yields null; range is not checked here.
				return Integer.valueOf(hostPort.substring(index + 1));
			} catch (NumberFormatException nfe) {
				// not a valid port number
			}
		}
		return null;
	}
	
    /*
     * Format the hostname for IPv6 if necessary.
     */
    public static String formatIfIPv6(final String host) {
        // Any colon is taken to mean IPv6; the value is trimmed and only the missing bracket on
        // each end is added, so "[::1" becomes "[::1]".
        if (host != null && host.contains(":")) {
			String h = host.trim();
			if (!h.startsWith("[")) {
				h = "[" + h;
			}
			if (!h.endsWith("]")) {
				h = h + "]";
			}
			return h;
		}
		return host;    	
    }

}
