/*
 * Stores a DIDs document as JSON in a file whose name always ends in ".did". It handles both the
 * original model and the v2 model. Each write serializes the model, overwrites the file and then
 * re-reads it into the field for that model. Each getter re-reads the file and returns that field.
 * The two models share one path but have separate fields, so reading the file as one model never
 * refreshes the other.
 */
package com.dalleria.omnione.core.key.store;

import com.dalleria.omnione.core.data.did.DIDs;
import com.dalleria.omnione.core.exception.IWErrorCode;
import com.dalleria.omnione.core.exception.IWException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class IWDIDFile {
    private String filePath;                    // 파일 이름
    private DIDs data;
    private com.dalleria.omnione.core.data.did.v2.DIDs dataV2;
    private static final String DID_EXTENSION = ".did";

    /**
     * This constructor leaves filePath null. Since new File(null) throws NullPointerException,
     * isExist, delete, write and the getters all need an instance built with a file name.
     */
    public IWDIDFile() throws IWException { }

    /**
     * The extension check is case-insensitive, so "a.DID" is kept and "a.json" becomes
     * "a.json.did". A name with no dot or a trailing dot also gets the suffix, so "a." becomes
     * "a..did". A leading-only dot gives lastIndex 0, so ".did" becomes ".did.did".
     */
    public IWDIDFile(String fileName) throws IWException {
        String extension = null;
        int lastIndex = fileName.lastIndexOf('.');
        if(lastIndex > 0 && lastIndex < fileName.length() - 1) {
            extension = fileName.substring(lastIndex).toLowerCase();
        }

        if(extension == null || !extension.contentEquals(DID_EXTENSION)) {
            fileName = new StringBuilder().insert(0, fileName).append(DID_EXTENSION).toString();
        }

        this.filePath = fileName;
    }

    public boolean isExist() {
        File file = new File(this.filePath);
        return file.exists();
    }

    public void delete() {
        File file = new File(this.filePath);
        // Deleting a file that doesn't exist does nothing.
        if(file.exists()) {
            file.delete();
        }
    }

    public void write(DIDs data) throws IWException {
        String jsonString = data.toJson();
        try {
            this.writeFile(jsonString);
        } catch (IOException e) { throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_FILE_WRITE_FAIL, e); }
        // Re-reading fills the cached data field from what was just written. An IOException here
        // is dropped, so the field keeps its previous value.
        try {
            this.readData();
        } catch (IOException e) { }
    }

    public void write(com.dalleria.omnione.core.data.did.v2.DIDs data) throws IWException {
        String jsonString = data.toJson();
        try {
            this.writeFile(jsonString);
        } catch (IOException e) { throw new IWException(IWErrorCode.ERR_CODE_DIDMANAGER_FILE_WRITE_FAIL, e); }
        try {
            this.readDataV2();
        } catch (IOException e) { }
    }

    protected void writeFile(String jsonString) throws IOException {
        FileWriter writer = null;
        File file = new File(this.filePath);

        try {
            // FileWriter is opened without the append flag, so the file is truncated and ends up
            // holding only the new JSON.
            writer = new FileWriter(file);
            writer.write(jsonString);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Each call re-reads the file. If reading fails, the value loaded earlier is returned, which
     * is null if nothing has ever loaded.
     */
    public DIDs getData() {
        try {
            this.readData();
        } catch (IOException e) { }
        return this.data;
    }

    public com.dalleria.omnione.core.data.did.v2.DIDs getDataFromDIDsV2() {
        try {
            this.readDataV2();
        } catch (IOException e) { }
        return this.dataV2;
    }

    public String getFilePath() {
        return this.filePath;
    }

    private IWDIDFile readData() throws IOException {
        // 파일 읽기
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        try {
            File file = new File(this.filePath);
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);

            String line;
            StringBuffer stringBuffer = new StringBuffer();
            // readLine strips line breaks, so lines are joined with no separator. JSON allows this
            // because a raw line break can only be whitespace between tokens.
            while((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
            // A new DIDs object is built before parsing, so the loaded data replaces the old
            // object rather than merging into it.
            this.data = new DIDs();
            this.data.fromJson(stringBuffer.toString());
        } finally {
            // Closing the BufferedReader also closes the wrapped FileReader, so the second close
            // acts on an already closed stream and has no further effect.
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (fileReader != null) {
                fileReader.close();
            }
        }
        return this;
    }

    private IWDIDFile readDataV2() throws IOException {
        // 파일 읽기
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        try {
            File file = new File(this.filePath);
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);

            String line;
            StringBuffer stringBuffer = new StringBuffer();
            while((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
            // Mirrors readData, but builds the v2 model and replaces only dataV2.
            this.dataV2 = new com.dalleria.omnione.core.data.did.v2.DIDs();
            this.dataV2.fromJson(stringBuffer.toString());
        } finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (fileReader != null) {
                fileReader.close();
            }
        }
        return this;
    }
}
