package mainpackage;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Date;

/**
 * Writes results/report.log: its start time, and the stack trace of any exception that ends the
 * program.
 */
public class ReportWriter {

	/**
	 * Starts the log anew and makes every uncaught exception land in it, show on stderr and end the
	 * program with exit code 1, since BioJava's worker threads would keep it running.
	 */
	public static void writeLog() throws IOException {
		Files.write(Paths.get(StartUp.reportLogPath), ("Run started: " + new Date() + "\n").getBytes(StandardCharsets.UTF_8));
		Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> {
			try {
				PrintWriter log = new PrintWriter(Files.newBufferedWriter(Paths.get(StartUp.reportLogPath), StandardCharsets.UTF_8, StandardOpenOption.APPEND));
				exception.printStackTrace(log);
				log.close();
			} catch (IOException e) {
				System.err.println("Could not write " + StartUp.reportLogPath);
			}
			exception.printStackTrace();
			System.exit(1);
		});
	}
}
