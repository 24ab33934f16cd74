/*
 * Stand-in for the SIU device (not the device's software): SSH with SFTP and telnet servers on a
 * loopback address, whose shells run the SIU command line of SiuCli. Settings are system
 * properties (see Settings); start it with the command the README gives.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public class StandInSiu {

	static class Settings {
		String host = System.getProperty("siu.host", "127.0.0.1");
		int sshPort = Integer.getInteger("siu.sshPort", 22);
		int telnetPort = Integer.getInteger("siu.telnetPort", 23);
		String user = System.getProperty("siu.user", "admin");
		String password = System.getProperty("siu.password", "siu-pass");
		String sftpUser = System.getProperty("siu.sftpUser", "labuser");
		String sftpPassword = System.getProperty("siu.sftpPassword", "sftp-pass");
		Path sftpRoot = Paths.get(System.getProperty("siu.sftpRoot", "sftp")).toAbsolutePath().normalize();
		File factoryConfig = new File(System.getProperty("siu.factoryConfig",
				"../src/test/resources/siu_config_1.0.xml"));
		File log = new File(System.getProperty("siu.log", "target/siu-commands.log"));
	}

	public static void main(String[] args) throws Exception {
		Settings settings = new Settings();
		Files.createDirectories(settings.sftpRoot);
		settings.log.getAbsoluteFile().getParentFile().mkdirs();
		SiuCli cli = new SiuCli(settings);
		startSsh(settings, cli);
		startTelnet(settings, cli);
		System.out.println("Stand-in SIU on " + settings.host + ": SSH/SFTP " + settings.sshPort
				+ ", telnet " + settings.telnetPort + ", SFTP folder " + settings.sftpRoot);
		Thread.currentThread().join();
	}

	static void startSsh(Settings settings, SiuCli cli) throws IOException {
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost(settings.host);
		sshd.setPort(settings.sshPort);
		SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider(
				Paths.get("target/hostkey.ser"));
		keys.setAlgorithm("RSA");
		sshd.setKeyPairProvider(keys);
		// the SHA-1 key exchanges that the program's SSH library offers
		sshd.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false,
				List.of(BuiltinDHFactories.dhgex, BuiltinDHFactories.dhg14, BuiltinDHFactories.dhg1),
				ServerBuilder.DH2KEX));
		sshd.setPasswordAuthenticator((user, pass, session) -> cli.login(user, pass)
				|| (user.equals(settings.sftpUser) && pass.equals(settings.sftpPassword)));
		sshd.setShellFactory(channel -> new Shell(cli));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(settings.sftpRoot));
		sshd.start();
	}

	static void startTelnet(Settings settings, SiuCli cli) throws IOException {
		ServerSocket server = new ServerSocket(settings.telnetPort, 10,
				InetAddress.getByName(settings.host));
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					new Thread(() -> telnet(s, cli)).start();
				} catch (IOException e) {
					return;
				}
			}
		});
		t.start();
	}

	/** A telnet session: login, then the command line. */
	static void telnet(Socket s, SiuCli cli) {
		try (Socket socket = s) {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			write(out, "login: ");
			String user = readLine(in);
			write(out, "Password: ");
			String pass = readLine(in);
			if (user == null || pass == null || !cli.login(user, pass)) {
				write(out, "\r\nAuthentication failure\r\n");
				return;
			}
			serve(cli, in, out);
		} catch (IOException e) {
			// the client went away
		}
	}

	/**
	 * The command line: prompt, echo of each command, its reply; exit logs out. Nothing follows a
	 * prompt or a question until the next command, as a reply ends there.
	 */
	static void serve(SiuCli cli, InputStream in, OutputStream out) throws IOException {
		write(out, "\r\nSTN CLI - ready\r\nOSmon>");
		String line;
		while ((line = readLine(in)) != null) {
			if (line.trim().equals("exit")) {
				write(out, line + "\r\nlogout\r\n");
				return;
			}
			String reply = cli.execute(line);
			write(out, line + "\r\n" + reply + (reply.endsWith(SiuCli.QUESTION) ? "" : "OSmon>"));
		}
	}

	static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** The next non-empty line; telnet option negotiation (IAC) is skipped. Null at the end. */
	static String readLine(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0) {
			if (c == 255) { // IAC
				int command = in.read();
				if (command >= 251 && command <= 254)
					in.read();
				else if (command == 250)
					while ((c = in.read()) >= 0 && c != 240) {
					}
				continue;
			}
			if (c == '\r' || c == '\n') {
				if (b.length() > 0)
					return b.toString();
				continue;
			}
			b.append((char) c);
		}
		return b.length() > 0 ? b.toString() : null;
	}

	/** The SSH shell. */
	static class Shell implements Command {
		final SiuCli cli;
		InputStream in;
		OutputStream out;
		ExitCallback exit;
		Thread thread;

		Shell(SiuCli cli) {
			this.cli = cli;
		}

		public void setInputStream(InputStream in) {
			this.in = in;
		}

		public void setOutputStream(OutputStream out) {
			this.out = out;
		}

		public void setErrorStream(OutputStream err) {
		}

		public void setExitCallback(ExitCallback exit) {
			this.exit = exit;
		}

		public void start(ChannelSession channel, Environment env) {
			thread = new Thread(() -> {
				try {
					serve(cli, in, out);
				} catch (IOException e) {
					// the client went away
				}
				exit.onExit(0);
			});
			thread.start();
		}

		public void destroy(ChannelSession channel) {
			thread.interrupt();
		}
	}
}
