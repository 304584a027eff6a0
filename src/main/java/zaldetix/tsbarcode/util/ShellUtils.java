package zaldetix.tsbarcode.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

/**
 * Runs a shell command and returns its exit code and output.
 */
public class ShellUtils {

    public static class CommandResult {
        /** Exit code of the shell, -1 when it could not be run. */
        public int exitCode;
        /** Standard output, lines joined with "\n" and no trailing newline; null when empty. */
        public String output;

        public CommandResult(int exitCode, String output) {
            this.exitCode = exitCode;
            this.output = output;
        }
    }

    /** Runs command in "sh", or in "su" when root is true. */
    public static CommandResult exec(String command, boolean root) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(root ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            os.writeBytes("\nexit\n");
            os.flush();
            StringBuilder output = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (output.length() > 0) {
                    output.append("\n");
                }
                output.append(line);
            }
            int exitCode = process.waitFor();
            os.close();
            reader.close();
            return new CommandResult(exitCode, output.length() == 0 ? null : output.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return new CommandResult(-1, null);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
