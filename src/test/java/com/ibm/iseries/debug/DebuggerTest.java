/*
 * Runs debugger contexts against a loopback server socket on port 4100 and checks the frames they
 * send and the windows they show. Peer accepts one connection, can answer the sign-on with version
 * 7.50000, parses the requests the debugger writes and sends packets framed the same way as
 * CommLink. The home directory points at target, so every settings file is written there. Calls
 * that block on a dialog or on the server run on background threads, and await polls for their
 * effects.
 */
package com.ibm.iseries.debug;

import static org.junit.Assert.*;

import com.ibm.iseries.debug.manager.*;
import com.ibm.iseries.debugmanager.DebugManager;
import com.ibm.iseries.pase.PaseDebugContext;

import java.awt.*;
import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import javax.swing.*;

import org.junit.*;

public class DebuggerTest
{
	private ServerSocket m_hub;
	private PaseDebugContext m_ctxt;

	@Before
	public void setUp() throws IOException
	{
		// Makes CommLink, Settings and SettingsManager resolve files under target; deleting
		// .idbgpase lets each test start without a saved PASE config.
		System.setProperty("user.home", "target");
		new File("target/.idbgpase").delete();
		// Links that use the default port 4100 connect here.
		m_hub = server(4100);
	}

	@After
	public void close() throws IOException
	{
		// Disposes every window so frames and dialogs do not carry over into the next test;
		// disposing a DebugFrame also cleans up its contexts.
		for (Window window : Window.getWindows())
			window.dispose();
		m_hub.close();
	}

	@Test
	public void startOpensWindow()
	{
		DebugFrame frame = PaseDebugContext.createPaseDebugger("-u tester -p /bin/x".split(" ")).getDebugFrame();
		// Without -s or a pid, the title has blanks: two spaces after /bin/x and nothing after
		// "on".
		assertEquals("PASE Debugger - /bin/x  - Tester on ", frame.getTitle());
		assertEquals("Start Debug", frame.getJMenuBar().getMenu(0).getItem(0).getText());
		assertEquals("Disassembly", find(frame, JInternalFrame.class).getTitle());
	}

	@Test
	public void optionsAreKept() throws IOException
	{
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Captures standard output to see the warning printed for the unknown -zz flag.
		System.setOut(new PrintStream(out));
		PaseDebugContext ctxt = pase("-p /bin/x -env A=1 -libpath /l -sourcepath /s -clientsourcepath /c -c cmd -m 2 -o 10 -location 100x200 -zz -parms a b");
		System.setOut(stdout);
		// Only -zz is reported, and the saved config shows that -parms took the rest of the line,
		// a b.
		assertEquals("Bad argument: -zz\n", out.toString());
		Properties config = new Properties();
		config.load(new FileReader("target/.idbgpase"));
		// A TreeMap sorts the saved keys so that the expected text has a fixed order.
		assertEquals("{strdbgClientSrcPath=/c, strdbgCmd=cmd, strdbgEnvVars=A=1, strdbgExtendBrks=false, strdbgHostSrcPath=/s, "
			+ "strdbgIncludeStatics=false, strdbgLibPath=/l, strdbgMultiProc=2, strdbgPauseOnLoad=true, strdbgPgmName=/bin/x, "
			+ "strdbgPgmParms=a b, strdbgResolveLoadmap=true, windowLeft=100, windowTop=200}", new TreeMap<>(config).toString());
		// -location 100x200 moves the frame as well as saving windowLeft and windowTop.
		assertEquals(new Point(100, 200), ctxt.getDebugFrame().getLocation());
	}

	@Test
	public void debugOptionsFollowUserConfig()
	{
		PaseDebugContext ctxt = pase("-u tester");
		assertEquals(0xFA, ctxt.getDebugOptions());
		var config = ctxt.getUserConfig();
		config.setInt("strdbgBreakBehavior", 2);
		config.setBool("strdbgIlePase", true);
		// A new context reads the two values just saved to the shared user file, and its options
		// change.
		assertEquals(0x100 | 2 | 0x20 | 8 | 0x10 | 0x80 | 0x400, pase("-u tester").getDebugOptions());
		// An explicit -o replaces the computed options, giving 10.
		assertEquals(10, pase("-o 10").getDebugOptions());
	}

	@Test
	public void directAttach() throws Exception
	{
		// -svrPort connects straight to the server with no sign-on, so the peer is made with hub
		// false and uses ISO-8859-1 strings.
		PaseDebugContext ctxt = pase("-s localhost -svrPort 4100");
		ctxt.init();
		Peer peer = new Peer(m_hub, false);
		// An unknown id must be skipped without breaking the stream for the 3001 packet that
		// follows.
		peer.send(4242, "unknown");
		// é checks that path strings decode as ISO-8859-1 on this link.
		peer.send(3001, "/bin/\u00e9", "42", 32);
		await(() -> ctxt.getDebugFrame().getTitle().contains("/bin/\u00e9 42"));

		// With the server closed, connect fails, and init leaves neither a link nor the
		// initialized flag.
		m_hub.close();
		PaseDebugContext refused = pase("-s localhost -svrPort 4100");
		refused.init();
		assertFalse(refused.m_initialized || refused.m_commLink != null);
		// An unresolvable host shows a modal error dialog, so init runs in the background and the
		// test waits for the dialog.
		background(pase("-s no.such.host -svrPort 1")::init);
		await(() -> dialog() != null);
	}

	@Test
	public void hubStartSendsAllValuesThenPrimesStepOnce() throws Exception
	{
		// Moves the server to 4101 to check that -port reaches CommLink.
		m_hub.close();
		m_hub = server(4101);
		Peer peer = hub("-p /bin/x -libpath /l -env A=1 -sourcepath /s -c cmd -m 2 -o 10 -port 4101 -parms 30");
		// Peer renders the service and the user each followed by one space.
		assertEquals("as-debug tester ", peer.m_signOn);
		// The empty slot after /s is the job id, followed by multiProc, command, options and user.
		assertEquals("3101 /bin/x 30 /l A=1 /s  2 cmd 10 tester ", peer.request());
		m_ctxt.primePartnerStep();
		m_ctxt.primePartnerStep();
		// clear resets the record of the last run action, so the next primePartnerStep sends
		// again.
		m_ctxt.clear(0);
		m_ctxt.primePartnerStep();
		((AbstractDebugContext)m_ctxt).startDebugServer();
		// The two back-to-back primes produce a single 3102, and a second 3102 follows the clear.
		// The later start repeats the program, parameters, library path, multiProc, options and
		// user, but sends the environment, source path and command empty.
		assertEquals("3102 3102 3101 /bin/x 30 /l    2  10 tester ", peer.request() + peer.request() + peer.request());
		m_ctxt.cleanUp();
		// cleanUp closes the socket, so the peer reads end of stream as -1.
		assertEquals(-1, peer.m_in.read());
		// clone opens the same debugger with new arguments in a frame that is showing.
		assertTrue(((AbstractDebugContext)m_ctxt.clone("-p /bin/x".split(" "))).getDebugFrame().isShowing());
	}

	@Test
	public void strdbgAsksForOptionsThenStarts() throws Exception
	{
		PaseDebugContext ctxt = pase("-s localhost -u tester");
		// Without -p, init opens the strdbg prompt, a modal dialog, so init runs in the
		// background.
		background(ctxt::init);
		await(() -> dialog() != null);
		SwingUtilities.invokeAndWait(() -> {
			// Edits and confirms the dialog on the event thread.
			find(dialog(), JTextField.class).setText("-p /bin/x");
			find(dialog(), JButton.class).doClick();
		});
		// Confirming parses -p /bin/x and starts, so the hub sees a start request for that
		// program.
		assertTrue(new Peer(m_hub, true).request().startsWith("3101 /bin/x "));

		Future<?> cancelled = background(ctxt.getAction("strdbg"));
		await(() -> dialog() != null);
		// The prompt is now prefilled from the saved strdbgPgmName.
		assertEquals("-p /bin/x", find(dialog(), JTextField.class).getText());
		// Closing the dialog makes the prompt return null, so the action ends without starting;
		// get waits for it to finish.
		SwingUtilities.invokeAndWait(() -> dialog().dispose());
		cancelled.get();
	}

	@Test
	public void startDebugPacketSetsProgramInfo() throws Exception
	{
		Peer peer = hub("-pid 42");
		peer.send(3001, "/bin/x", "77", 64);
		// The new program pane joins the disassembly pane, two frames in all.
		await(() -> m_ctxt.getDesktop().getAllFrames().length == 2);
		assertEquals("PASE Debugger - /bin/x 77 - Tester on Localhost", m_ctxt.getDebugFrame().getTitle());
		assertEquals("/bin/x", m_ctxt.getDesktop().getAllFrames()[0].getTitle());
		// The environment file records the program with its default type.
		assertTrue(Files.readString(Path.of("target/.idbgpaseenv")).contains("/bin/x=*PGM"));
		assertEquals(64, ((MemoryManager)m_ctxt.getManager("memmgr")).getAddrSize());
		assertNotNull(m_ctxt.getDebugFrame().getIconImage());
		RegisterManager regMgr = (RegisterManager)m_ctxt.getManager("regmgr");
		Object regSet64 = regMgr.getRegisterSet();
		peer.send(3001, "/bin/x", "77", 32);
		peer.send(3001, "/bin/x", "77", 64);
		// Each of the two further packets opens another pane, four frames in all.
		await(() -> m_ctxt.getDesktop().getAllFrames().length == 4);
		// After a 32-bit packet and then another 64-bit one, the 64-bit register set is the same
		// object as before.
		assertSame(regSet64, regMgr.getRegisterSet());
	}

	@Test
	public void debugOptionsPacketOpensAndRemovesPartner() throws Exception
	{
		Peer peer = hub("-pid 42");
		DebugFrame frame = m_ctxt.getDebugFrame();
		// Registers the context with the frame so that the frame's list can gain a partner.
		frame.addInitialDebugContext(m_ctxt);
		peer.send(3005, "/s", 3, 0x400, 0);
		// These option values make the context open a partner whose start request 2101 carries job
		// 42 and an empty program.
		assertEquals("2101 42  ", new Peer(m_hub, true).request());
		assertEquals(2, frame.getDebugContexts().size());
		// The status label is the panel's third child, added south in loadConfig.
		JLabel status = (JLabel)((JPanel)m_ctxt.getComponent()).getComponent(2);
		assertEquals("Debug options updated.", status.getText());
		assertTrue(m_ctxt.isSupported(9, 5.30002));
		assertFalse(m_ctxt.isSupported(9, 5.3));
		// The cutoff lies just above 5.3, and a context that was never connected answers false
		// even for 7.5.
		assertFalse(new PaseDebugContext(frame, new String[0]).isSupported(9, 7.5));

		// Repeating the same options keeps a single partner.
		peer.send(3005, "/s", 3, 0x400, 0);
		// A count of 1 is followed by one message, an id and then its text, and the text ends up
		// in the status label.
		peer.send(3005, "/s", 3, 0, 1, "CPF0001", "text");
		peer.send(3001, "/bin/x", "42", 32);
		await(() -> frame.getTitle().contains("/bin/x"));
		assertEquals("text", status.getText());
		assertEquals(2, frame.getDebugContexts().size());
		// Options with the earlier 0x400 value now 0 remove the partner, leaving one context.
		peer.send(3005, "/s", 3, 0, 0);
		await(() -> frame.getDebugContexts().size() == 1);
	}

	@Test
	public void debugManagerOpensIleDebugger() throws Exception
	{
		// main runs on a background thread while the test accepts its connection.
		background(() -> {
			try
			{
				DebugManager.main("-s localhost -u tester".split(" "));
			}
			catch (UnknownHostException exc)
			{
			}
		});
		Peer manager = new Peer(m_hub, true);
		assertEquals("as-dbgmgr tester ", manager.m_signOn);
		// Packet 1001 names a user and a job; the manager then opens an ILE debugger for that job.
		manager.send(1001, "TESTER", "123456/QUSER/QPADEV0001");
		// The ILE debugger's start request arrives on a second connection, with the job id
		// case-adjusted as Util.firstUpperJobId does.
		assertEquals("2101 123456/Quser/Qpadev0001          ", new Peer(m_hub, true).request());
		assertTrue(Arrays.toString(Frame.getFrames()).contains("title=ILE Debugger - job 123456/Quser/Qpadev0001 - Tester on Localhost"));
		assertEquals("Start debug issued for job 123456/Quser/Qpadev0001.\nStarting the debugger.\n",
			find(DebugManager.instance(), JTextArea.class).getText());
	}

	private Peer hub(String args) throws IOException
	{
		m_ctxt = pase("-s localhost -u tester " + args);
		// init waits for the sign-on reply that Peer writes, so it runs in the background.
		background(m_ctxt::init);
		return new Peer(m_hub, true);
	}

	private static ServerSocket server(int port) throws IOException
	{
		// A backlog of 5 on the loopback address; the ten-second accept timeout makes a missing
		// connection fail the test instead of hanging it.
		ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		server.setSoTimeout(10000);
		return server;
	}

	private static PaseDebugContext pase(String args)
	{
		return new PaseDebugContext(new DebugFrame(), args.split(" "));
	}

	private static Future<?> background(Runnable job)
	{
		FutureTask<?> task = new FutureTask<>(job, null);
		new Thread(task).start();
		return task;
	}

	private static void await(BooleanSupplier condition) throws InterruptedException
	{
		// Polls up to 100 times, 100 ms apart, for about ten seconds, then asserts once more so
		// that a timeout fails.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	private static JDialog dialog()
	{
		// Returns the first dialog that is showing, or null when none is.
		return (JDialog)Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).findFirst().orElse(null);
	}

	private static <T> T find(Container root, Class<T> type)
	{
		for (Component child : root.getComponents())
		{
			// A depth-first search that checks each child before its descendants and returns the
			// first component of the type.
			T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container)child, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static class Peer
	{
		DataInputStream m_in;
		DataOutputStream m_out;
		Charset m_charset;
		String m_signOn;

		/**
		 * With hub true, Peer reads the two sign-on strings, replies with a version and uses
		 * UTF-16BE; with false, it skips sign-on and uses ISO-8859-1.
		 */
		Peer(ServerSocket server, boolean hub) throws IOException
		{
			Socket socket = server.accept();
			m_in = new DataInputStream(socket.getInputStream());
			m_out = new DataOutputStream(socket.getOutputStream());
			m_charset = Charset.forName(hub ? "UTF-16BE" : "ISO-8859-1");
			if (hub)
			{
				m_signOn = strings(2);
				// 14 is the byte count of the seven chars of 7.50000, since writeChars writes two
				// bytes per char.
				m_out.writeInt(14);
				m_out.writeChars("7.50000");
			}
		}

		String strings(int count) throws IOException
		{
			String values = "";
			for (int i = 0; i < count; i++)
				values += new String(m_in.readNBytes(m_in.readInt()), m_charset) + " ";
			return values;
		}

		String request() throws IOException
		{
			// The payload length is read and ignored; the id decides which fields follow.
			m_in.readInt();
			int id = m_in.readInt();
			if (id == 2101)
				return id + " " + strings(2);
			if (id != 3101)
				return id + " ";
			// 3101's layout is six strings, an int, a string, an int and a string.
			return id + " " + strings(6) + m_in.readInt() + " " + strings(1) + m_in.readInt() + " " + strings(1);
		}

		void send(int id, Object... fields) throws IOException
		{
			ByteArrayOutputStream payload = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(payload);
			for (Object field : fields)
			{
				byte[] bytes = field.toString().getBytes(m_charset);
				// A String gets a byte length and its bytes, while an Integer writes its value
				// with no bytes after, matching CommLink's field layout.
				out.writeInt(field instanceof String ? bytes.length : (Integer)field);
				out.write(field instanceof String ? bytes : new byte[0]);
			}
			m_out.writeInt(payload.size());
			m_out.writeInt(id);
			payload.writeTo(m_out);
		}
	}
}
