/*
 * Stand-in for the IBM i system's debug hub and PASE debug server, on loopback. "direct": no
 * sign-on, 8-bit strings. Each input line "USER JOBID" goes as packet 1001 to the Debug Managers.
 */
import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public class DebugServer
{
	static boolean s_direct;
	static Charset s_charset;
	static List<DataOutputStream> s_managers = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws IOException
	{
		s_direct = args.length > 1 && args[1].equals("direct");
		s_charset = Charset.forName(s_direct ? "ISO-8859-1" : "UTF-16BE");
		ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 4100, 50, InetAddress.getLoopbackAddress());

		new Thread(() -> {
			Scanner scanner = new Scanner(System.in);
			while (scanner.hasNext())
			{
				String user = scanner.next();
				String jobId = scanner.next();
				for (DataOutputStream out : s_managers)
					send(out, 1001, user, jobId);
			}
		}).start();

		while (true)
		{
			Socket socket = server.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	static void serve(Socket socket)
	{
		try (socket)
		{
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			if (!s_direct)
			{
				String service = readString(in);
				System.out.println("Sign-on: " + service + " " + readString(in));
				out.writeInt(14);
				out.writeChars("7.50000");
				if (service.equals("as-dbgmgr"))
					s_managers.add(out);
			}

			while (true)
			{
				int length = in.readInt();
				int id = in.readInt();
				if (id == 3101)
					startServer(in, out);
				else if (id == 2101)
					System.out.println("ILE attach: job " + readString(in) + ", program '" + readString(in) + "'");
				else
					System.out.println("Request " + id + ", " + in.skipBytes(length) + " bytes");
			}
		}
		catch (IOException exc)
		{
			System.out.println(exc);
		}
	}

	/** Starts the program with its parms, or takes the given pid; answers 3001 and 3005. */
	static void startServer(DataInputStream in, DataOutputStream out) throws IOException
	{
		// program, parms, libpath, env, source path, job, multiproc, command, options, user
		Object[] v = new Object[10];
		for (int i = 0; i < v.length; i++)
			v[i] = i == 6 || i == 8 ? (Object)in.readInt() : readString(in);
		System.out.println("Start server: " + Arrays.toString(v));

		String pgm = (String)v[0], pid = (String)v[5];
		if (pid.isEmpty())
			pid = "" + new ProcessBuilder((pgm + " " + v[1]).trim().split(" +")).inheritIO().start().pid();

		// The ELF class byte: 2 for 64-bit
		try (InputStream exe = new FileInputStream(pgm.isEmpty() ? "/proc/" + pid + "/exe" : pgm))
		{
			send(out, 3001, pgm, pid, exe.readNBytes(5)[4] == 2 ? 64 : 32);
		}
		send(out, 3005, v[4], v[6], v[8], 0);
	}

	/** Writes a packet: length, id and fields. */
	static void send(DataOutputStream out, int id, Object... fields)
	{
		try
		{
			ByteArrayOutputStream payload = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(payload);
			for (Object field : fields)
			{
				byte[] bytes = field.toString().getBytes(s_charset);
				data.writeInt(field instanceof String ? bytes.length : (Integer)field);
				data.write(field instanceof String ? bytes : new byte[0]);
			}
			out.writeInt(payload.size());
			out.writeInt(id);
			payload.writeTo(out);
		}
		catch (IOException exc)
		{
			s_managers.remove(out);
		}
	}

	static String readString(DataInputStream in) throws IOException
	{
		return new String(in.readNBytes(in.readInt()), s_charset);
	}
}
