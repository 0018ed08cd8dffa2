/*
 * Runs real commands through sh and opens real sockets on the loopback address to check
 * SystemUtils. It covers command execution and the property that disables it, command lookup,
 * local host names, port use and host:port text. The tests need a UNIX-like shell.
 */
package com.unboundid.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.unboundid.messages.Message;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SystemUtilsTest
{
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  @Test
  public void invokeAndExecRunCommands() throws Exception
  {
    // The combined text carries both standard output and standard error.
    final String invoked = SystemUtils.invoke("sh", "-c", "echo out; echo err >&2");
    assertTrue(invoked.contains("out") && invoked.contains("err"));

    final File dir = temp.getRoot();
    final List<String> output = new ArrayList<String>();
    // The environment variable, working directory and exit code all reach the caller. The output
    // list gets one entry per line, and pwd prints the canonical path.
    final int exitCode = SystemUtils.exec("sh", new String[] {"-c", "echo $V; pwd; exit 3"}, dir,
                                          Collections.singletonMap("V", "value"), output);
    assertEquals(3, exitCode);
    assertEquals(Arrays.asList("value", dir.getCanonicalPath()), output);
  }

  @Test
  public void execIsRefusedWhileDisabled() throws Exception
  {
    // Setting this system property makes exec throw a SecurityException that names the command.
    // The finally block clears it so later tests can run commands.
    System.setProperty(SystemUtils.PROPERTY_DISABLE_EXEC, "true");
    try
    {
      SystemUtils.exec("true", null, null, null, null);
      fail("exec ran while disabled");
    }
    catch (final SecurityException expected)
    {
      assertTrue(expected.getMessage().contains("true"));
    }
    finally
    {
      System.clearProperty(SystemUtils.PROPERTY_DISABLE_EXEC);
    }
  }

  @Test
  public void unixCommandAvailability() throws Exception
  {
    assertTrue(SystemUtils.isUnixCommandAvailable("sh"));
    assertFalse(SystemUtils.isUnixCommandAvailable("no-such-command-here"));
  }

  @Test
  public void localHostsAndPorts() throws Exception
  {
    assertTrue(SystemUtils.isLocalHostName("127.0.0.1"));

    // Port 0 lets the system pick a free port, bound only to the loopback address.
    final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    final int port = socket.getLocalPort();
    assertTrue(SystemUtils.isPortInUse("127.0.0.1", port));
    socket.close();
    assertFalse(SystemUtils.isPortInUse("127.0.0.1", port));
    // 70000 is above the highest port, 65535, and is reported as in use.
    assertTrue(SystemUtils.isPortInUse("127.0.0.1", 70000));

    final List<Message> warnings = new ArrayList<Message>();
    // localhost is refused with one warning that names it.
    assertFalse(SystemUtils.isSuitableHostName("localhost", warnings));
    assertEquals(1, warnings.size());
    assertTrue(warnings.get(0).toString().contains("localhost"));
  }

  @Test
  public void hostPortText()
  {
    assertEquals("127.0.0.1:389", SystemUtils.hostPort("127.0.0.1", 389));
    // IPv6 addresses are bracketed so their colons are not mistaken for the port separator. A null
    // host becomes '*', and an out-of-range port is left off.
    assertEquals("[::1]:389", SystemUtils.hostPort("::1", "389"));
    assertEquals("*:389", SystemUtils.hostPort(null, 389));
    assertEquals("host", SystemUtils.hostPort("host", 70000));

    assertEquals(Integer.valueOf(389), SystemUtils.getPort("[::1]:389"));
    assertEquals(Integer.valueOf(389), SystemUtils.getPort("127.0.0.1:389"));
    // There is no port after the bracket, so there is nothing to parse.
    assertNull(SystemUtils.getPort("[::1]"));

    assertEquals("[::1]", SystemUtils.formatIfIPv6("::1"));
    assertEquals("127.0.0.1", SystemUtils.formatIfIPv6("127.0.0.1"));
  }
}
