/*
 * Static helpers shared by the CLI commands: reading and writing text files with a fixed character
 * encoding, sending a request over HTTP, printing which command is running, and pretty-printing
 * JSON. printCommandMessage reads the static debug flags on Omni, so it gives correct output only
 * after picocli has parsed the options.
 */
package com.dalleria.omnione.omni_sp_cli.command;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dalleria.omnione.core.util.GDPLogger;
import com.dalleria.omnione.core.util.http.HttpClient;
import com.dalleria.omnione.core.util.http.HttpException;
import com.dalleria.omnione.omni_sp_cli.command.did.Did;
import com.dalleria.omnione.omni_sp_cli.command.did.Reg;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * The type CommandUtils file
 */
public class CommandUtils {

    /**
     * Read file to string string.
     *
     * @param readFile the read file
     * @return the string
     */
    public static String readFileToString(File readFile) {

        // Stays null when opening or reading fails, so callers get null and not an exception.
        String text = null;

        FileInputStream stream = null;
        InputStreamReader streamReader = null;
        BufferedReader buffReader = null;

        try {

            stream = new FileInputStream(readFile);
            streamReader = new InputStreamReader(stream, Did.decodeString(""));
            buffReader = new BufferedReader(streamReader);

            StringBuffer stringBuilder = new StringBuffer();
            String line = "";

            // readLine strips line terminators and nothing is added between lines, so a file with
            // lines "a" and "b" comes back as "ab".
            while( (line = buffReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            text = stringBuilder.toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader, the decoder and the stream in reverse order of opening, each only
            // if it was created.
            try {
                if (buffReader != null) buffReader.close();
                if (streamReader != null) streamReader.close();
                if (stream != null) stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return text;
    }

    /**
     * Write file.
     *
     * @param writeFile the write file
     * @param value     the value
     * @return true when the file is written
     */
    public static boolean writeFile(File writeFile, String value) {

        BufferedWriter writer;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(writeFile), Reg.decryptString("")));
            writer.write(value);
            writer.close();
            // True only after write and close both finish; any IOException is printed and false is
            // returned.
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Send http
     *
     * @param url        uri
     * @param inputText  readed wallet text
     * @return the response text
     * @throws HttpException on a failed request
     */
    public static String send(String url, String inputText) throws HttpException {

        // Makes a new HttpClient for each call; the read timeout comes from the static
        // HttpClient.READ_TIMEOUT, which Omni.call sets.
        return new HttpClient().send(url, inputText);
    }

    /**
     * Print request.
     *
     * @param cmd the cmd
     */
    public static void printCommandMessage(Object cmd) {
        // Copies the hidden detail flag into the logger's static switches each time a command
        // prints, so logging follows the parsed option.
        GDPLogger.FLAG = Omni.omniDebug;
        GDPLogger.SYSOUT_PRINT = Omni.omniDebug;
        // The split must give at least two parts, because the last two are printed, the last one
        // lower-cased.
        String[] className = cmd.getClass().getName().split(Did.decodeString(""));
        System.out.print(Reg.decryptString(""));
        System.out.print(className[className.length - 2]);
        System.out.print(Did.decodeString(""));
        System.out.println(className[className.length - 1].toLowerCase());
        // With --debug, the command object's toString is also printed.
        if (Omni.debug) {
            System.out.print(Reg.decryptString(""));
            System.out.println(cmd.toString());
        }
    }

    /**
     * To pretty format string.
     *
     * @param json the json
     * @return the string
     */
    public static String toPrettyFormat(String json) {
        // The input must be a JSON object; it is parsed and then written out again with
        // pretty-printing indentation.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
        return gson.toJson(jsonObject);
    }
}
