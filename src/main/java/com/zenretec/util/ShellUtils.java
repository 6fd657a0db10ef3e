/*
 * Starts a shell process, writes the command and then exit to its standard input, reads all
 * standard output and then all standard error, and finally waits for the exit code. A null
 * command, an IO error or an interruption gives exit code -1. The process is destroyed in every
 * case.
 */
package com.zenretec.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs one command in a shell ("su" when root is asked for, else "sh") and collects its exit code
 * and output.
 */
public class ShellUtils {

    /**
     * On failure successMsg is null and errorMsg holds the exception text. Otherwise both hold the
     * joined output lines.
     */
    public static class CommandResult {
        public int exitCode;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int exitCode, String successMsg, String errorMsg) {
            this.exitCode = exitCode;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    public static CommandResult exec(String command, boolean root) {
        if (command == null) {
            return new CommandResult(-1, null, null);
        }
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(root ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            os.writeBytes("\n");
            // exit ends the shell after the command, so its output streams close and readAll
            // reaches end of stream.
            os.writeBytes("exit\n");
            os.flush();
            os.close();
            String success = readAll(process.getInputStream());
            String error = readAll(process.getErrorStream());
            int exitCode = process.waitFor();
            return new CommandResult(exitCode, success, error);
        } catch (IOException | InterruptedException e) {
            return new CommandResult(-1, null, e.toString());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Joins lines with single newlines and adds none at the end. For example, "a\nb\n" gives
     * "a\nb", and no output gives an empty string.
     */
    private static String readAll(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }
}
