/*
 * Stand-in for the SIU device (not the device's software): the command interpreter behind its SSH
 * and telnet shells. It answers from the state it keeps: the configuration, sessions,
 * transactions, the software session and the login password.
 */
package standin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

class SiuCli {
	static final String OK = "OperationSucceeded";
	static final String QUESTION = "(ok/cancel)?";

	/** A status that moves from ...InProgress to ...Completed after a number of reads. */
	static class Status {
		String value = "Idle";
		int readsLeft;

		void start(String inProgress, int reads) {
			value = inProgress;
			readsLeft = reads;
		}

		String read() {
			String now = value;
			if (value.endsWith("InProgress") && --readsLeft <= 0)
				value = value.replace("InProgress", "Completed");
			return now;
		}
	}

	final StandInSiu.Settings settings;
	String password;
	SiuConfig factory, config, working, downloaded;
	String session, transaction, swSession, swPackage, software;
	final Status sessionStatus = new Status(), swStatus = new Status();
	boolean confirmReset;

	SiuCli(StandInSiu.Settings settings) throws Exception {
		this.settings = settings;
		password = settings.password;
		factory = new SiuConfig();
		factory.read(settings.factoryConfig);
		config = factory.copy();
	}

	boolean login(String user, String pass) {
		return user.equals(settings.user) && pass.equals(password);
	}

	private static String reply(String... lines) {
		return String.join("\r\n", lines) + "\r\n";
	}

	private static String failed(String why) {
		return reply("OperationFailed: " + why);
	}

	/** The reply to one command line, ending with its status line or a question. */
	synchronized String execute(String line) {
		log(line);
		String[] w = line.trim().split("\\s+");
		String cmd = w[0].toLowerCase();
		if (confirmReset) {
			confirmReset = false;
			if (!cmd.equals("ok"))
				return failed("Command interupted by user");
			config = factory.copy();
			session = transaction = swSession = null;
			working = downloaded = null;
			sessionStatus.value = swStatus.value = "Idle";
			return reply(OK);
		}
		try {
			return command(cmd, w, line);
		} catch (ArrayIndexOutOfBoundsException e) {
			return failed("CLI syntax error");
		}
	}

	private String command(String cmd, String[] w, String line) {
		switch (cmd) {
		case "getirpversion":
			return reply(config.version, OK);
		case "getsessionids":
			return reply(session == null ? "--" : session, OK);
		case "getswsessionids":
			return reply(swSession == null ? "--" : swSession, OK);
		case "gettransactionid":
			return reply(transaction == null ? "--" : transaction, OK);
		case "getsessionstatus":
			return reply(sessionStatus.read(), OK);
		case "getswsessionstatus":
			return reply(swStatus.read(), OK);
		case "gettransactionstatus":
			return reply(transaction == null ? "Idle" : "Started", OK);
		case "uselocalsftp":
			return reply(OK);
		case "startsession":
			if (transaction != null)
				return failed("Session Denied, Transaction started");
			if (session != null)
				return failed("Session '" + session + "' already started");
			session = w[1];
			sessionStatus.value = "Idle";
			return reply(OK);
		case "endsession":
			session = null;
			downloaded = null;
			sessionStatus.value = "Idle";
			return reply(OK);
		case "starttransaction":
			if (session != null)
				return failed("Transaction Denied, Session started");
			if (transaction != null)
				return failed("Transaction already started");
			transaction = w[1];
			working = config.copy();
			return reply(OK);
		case "endtransaction":
			transaction = null;
			working = null;
			return reply(OK);
		case "getcontainment":
			return containment(w[2]);
		case "getmoattribute":
			return attributes(w[2]);
		case "createmo":
		case "setmoattribute":
		case "deletemo":
			return change(cmd, w, line);
		case "checkconsistency":
			return reply((working != null ? working : config).isConsistent() ? "consistent"
					: "notConsistent", OK);
		case "commit":
			if (working == null || !w[1].equals(transaction))
				return failed("Transaction state: Idle");
			if (!working.isConsistent())
				return failed("Transaction state: notConsistent");
			config = working.copy();
			return reply(OK);
		case "changepwd":
			if (!w[1].equals(password))
				return failed("Wrong password");
			if (!w[2].equals(w[3]))
				return failed("New passwords do not match");
			password = w[2];
			return reply(OK);
		case "resettofactorysetting":
			confirmReset = true;
			return "Warning: All user settings will be removed, continue\r\n" + QUESTION;
		case "upload":
			return upload(w);
		case "download":
			return download(w);
		case "activate":
			if (!w[1].equals(session) || !sessionStatus.value.equals("DownloadCompleted"))
				return failed("Wrong Session State");
			config = downloaded;
			sessionStatus.value = "ActivationCompleted";
			return reply(OK);
		case "startswsession":
			if (swSession != null)
				return failed("SW session '" + swSession + "' already started");
			swSession = w[1];
			swStatus.value = "Idle";
			return reply(OK);
		case "endswsession":
			swSession = null;
			swStatus.value = "Idle";
			return reply(OK);
		case "downloadsw":
			return downloadSoftware(w);
		case "activatesw":
			if (!w[1].equals(swSession) || !swStatus.value.equals("DownloadCompleted"))
				return failed("Wrong state: " + swStatus.value);
			software = swPackage;
			log("# software " + software + " activated");
			swStatus.start("ActivationInProgress", 1);
			return reply(OK);
		default:
			return failed("CLI syntax error");
		}
	}

	private SiuConfig view() {
		return working != null ? working : config;
	}

	private String containment(String top) {
		StringBuilder b = new StringBuilder();
		for (String fdn : view().mos.keySet())
			if (fdn.equals(top) || fdn.startsWith(top + ","))
				b.append(fdn).append(";\r\n");
		return b + reply(OK);
	}

	private String attributes(String fdn) {
		Map<String, String> attrs = view().mos.get(fdn);
		if (attrs == null)
			return failed("Failed to find MO " + fdn);
		StringBuilder b = new StringBuilder();
		attrs.forEach((name, value) -> b.append(fdn).append("; ").append(name).append(" = ")
				.append(value).append(";\r\n"));
		return b + reply(OK);
	}

	private String change(String cmd, String[] w, String line) {
		if (working == null || !w[1].equals(transaction))
			return failed("No transaction '" + w[1] + "' started");
		String fdn = w[2];
		if (cmd.equals("createmo")) {
			if (working.mos.containsKey(fdn))
				return failed("Failed to create " + fdn + ": it exists");
			working.create(fdn);
		} else if (!working.mos.containsKey(fdn)) {
			return failed("Failed to find MO " + fdn);
		} else if (cmd.equals("deletemo")) {
			working.delete(fdn);
		} else {
			String value = String.join(" ", Arrays.copyOfRange(w, 4, w.length));
			working.mos.get(fdn).put(w[3], value.equals("\"\"") ? "" : value);
		}
		return reply(OK);
	}

	/** The file that an sftp://user:password@host/path URL names on this SIU's SFTP server. */
	private Path sftpFile(String url) throws IOException {
		if (!url.startsWith("sftp://") || url.indexOf('@') < 0)
			throw new IOException("not an sftp URL: " + url);
		String login = url.substring(7, url.lastIndexOf('@'));
		String rest = url.substring(url.lastIndexOf('@') + 1);
		String host = rest.indexOf('/') < 0 ? rest : rest.substring(0, rest.indexOf('/'));
		if (!login.equals(settings.sftpUser + ":" + settings.sftpPassword))
			throw new IOException("SFTP login refused");
		if (!host.equals(settings.host) && !host.equals("localhost") && !host.startsWith("127."))
			throw new IOException("SFTP server " + host + " not reachable");
		Path path = settings.sftpRoot.resolve(rest.substring(host.length()).replaceFirst("^/+", ""))
				.normalize();
		if (!path.startsWith(settings.sftpRoot))
			throw new IOException("outside the SFTP folder");
		return path;
	}

	private String upload(String[] w) {
		if (!w[1].equals(session))
			return failed("Wrong Session State");
		try {
			Path file = sftpFile(w[2]);
			Files.createDirectories(file.getParent());
			Files.write(file, config.toXml().getBytes(StandardCharsets.UTF_8));
			sessionStatus.start("UploadInProgress", 1);
		} catch (IOException e) {
			sessionStatus.value = "UploadFailed";
		}
		return reply(OK);
	}

	private String download(String[] w) {
		if (!w[1].equals(session))
			return failed("Wrong Session State");
		try {
			File file = sftpFile(w[2]).toFile();
			downloaded = config.copy();
			downloaded.read(file);
			sessionStatus.start("DownloadInProgress", 1);
		} catch (Exception e) {
			downloaded = null;
			sessionStatus.value = "DownloadFailed";
		}
		return reply(OK);
	}

	private String downloadSoftware(String[] w) {
		if (!w[1].equals(swSession))
			return failed("No SW session '" + w[1] + "' started");
		if (swStatus.value.equals("DownloadInProgress"))
			return failed("Wrong state: DownloadInProgress");
		try {
			Path file = sftpFile(w[2]);
			if (!Files.isRegularFile(file))
				throw new IOException("no file " + file);
			swPackage = file.getFileName().toString();
			swStatus.start("DownloadInProgress", 2);
		} catch (IOException e) {
			swStatus.value = "DownloadFailed";
		}
		return reply(OK);
	}

	/** Every command line the SIU is sent, and what it then holds, for whoever follows it. */
	private void log(String line) {
		try (PrintWriter out = new PrintWriter(new FileWriter(settings.log, true))) {
			out.println(line.startsWith("changePWD") ? "changePWD" : line);
		} catch (IOException e) {
			System.err.println("cannot log: " + e);
		}
	}
}
