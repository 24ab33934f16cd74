package pelvilio;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Runs the stand-in SIU of stubs/ (built by its own Maven project) on 127.0.0.1, fresh for each
 * test, so every test meets the factory configuration and passwords.
 */
public class StandInSiuProcess {
	static final File STUBS = new File("../stubs").getAbsoluteFile();
	public static final String HOST = "127.0.0.1", USER = "admin", PASSWORD = "siu-pass",
			SFTP_USER = "labuser", SFTP_PASSWORD = "sftp-pass";
	private static Process process;

	public static synchronized void restart() throws Exception {
		if (process != null) {
			process.destroy();
			process.waitFor();
		}
		log().toFile().delete();
		try (Socket s = new Socket(HOST, 22)) {
			throw new IllegalStateException("another server listens on port 22 of " + HOST);
		} catch (IOException free) {
		}
		ProcessBuilder pb = new ProcessBuilder("java", "-cp", "target/classes" + File.pathSeparator
				+ "target/lib/*", "standin.StandInSiu");
		pb.directory(STUBS);
		pb.redirectErrorStream(true);
		pb.redirectOutput(new File(STUBS, "target/siu.out"));
		process = pb.start();
		final Process started = process;
		Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
		for (int port : new int[] { 22, 23 })
			for (int i = 0;; i++) {
				try (Socket s = new Socket(HOST, port)) {
					break;
				} catch (IOException e) {
					if (i > 300)
						throw new IllegalStateException("stand-in SIU not started, see stubs/target/siu.out");
					Thread.sleep(100);
				}
			}
		if (!process.isAlive())
			throw new IllegalStateException("stand-in SIU ended, see stubs/target/siu.out");
	}

	public static Path sftpFolder() {
		return STUBS.toPath().resolve("sftp");
	}

	static Path log() {
		return STUBS.toPath().resolve("target/siu-commands.log");
	}

	/** The command lines the stand-in SIU has been sent. */
	public static List<String> commands() throws IOException {
		return log().toFile().exists() ? Files.readAllLines(log()) : new java.util.ArrayList<String>();
	}
}
