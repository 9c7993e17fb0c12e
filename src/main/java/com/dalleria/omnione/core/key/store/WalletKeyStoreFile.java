/*
 * Stores an IWKeyStoreData as JSON in a file whose name always ends in ".wallet" and keeps the
 * last loaded copy in memory. With the static cacheEnabled flag on, which affects every instance,
 * getKeyStoreData reads the file only when nothing is cached. With the flag off, every call
 * re-reads the file. write overwrites the file and re-reads it so the cache matches the disk, and
 * delete removes the file and drops the cache. getKeyStoreData returns the cached object itself,
 * so a caller that edits it and then calls write, as ProxyKeyAuthenticator does, is editing the
 * shared instance.
 */
package com.dalleria.omnione.core.key.store;

import com.dalleria.omnione.core.exception.IWErrorCode;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.data.IWKeyStoreData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class WalletKeyStoreFile {
    // When true, the loaded key store data is reused instead of re-reading the file
    public static boolean cacheEnabled = true;

    private String filePath;                    // 파일 이름
    private IWKeyStoreData keyStoreData;
    private static final String WALLET_EXTENSION = ".wallet";

    /**
     * The naming rule matches the DID file: the check is case-insensitive, so "k.WALLET" is kept.
     * "k" becomes "k.wallet", and ".wallet" becomes ".wallet.wallet" because its only dot is at
     * index 0.
     */
    public WalletKeyStoreFile(String fileName) {
        String extension = null;
        int lastIndex = fileName.lastIndexOf('.');
        if(lastIndex > 0 && lastIndex < fileName.length() - 1) {
            extension = fileName.substring(lastIndex).toLowerCase();
        }

        if(extension == null || !extension.contentEquals(WALLET_EXTENSION)) {
            fileName = new StringBuilder().insert(0, fileName).append(WALLET_EXTENSION).toString();
        }

        filePath = fileName;
    }

    public boolean exists() {
        File file = new File(filePath);
        return file.exists();
    }

    public void delete() {
        File file = new File(filePath);
        if(file.exists()) {
            file.delete();
        }
        clearCache();
    }

    public void write(IWKeyStoreData keyStoreData) throws IWException {
        String jsonString = keyStoreData.toJson();
        try {
            writeFile(jsonString);
        } catch (IOException e) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_FILE_WRITE_FAIL, e);
        }
        try {
            // A failed re-read is reported as a load error, not a write error. At that point the
            // file already holds the new JSON, while the cache still holds the object it had
            // before.
            readFile();
        } catch (IOException e) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_FILE_LOAD_FAIL, e);
        }
    }

    public IWKeyStoreData getKeyStoreData() throws IWException {
        try {
            if (cacheEnabled) {
                // This null check is the only trigger for a read in cache mode. After write or a
                // first load, later calls return the same object without touching the file.
                if (keyStoreData == null)
                    readFile();
            }
            else {
                readFile();
            }
        } catch (IOException e) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_FILE_LOAD_FAIL, e);
        }
        return keyStoreData;
    }

    /**
     * After clearing, the next getKeyStoreData call reads the file again, whatever cacheEnabled is
     * set to.
     */
    public void clearCache() {
        if (keyStoreData != null)
            keyStoreData = null;
    }

    public String getFilePath() {
        return this.filePath;
    }

    private void writeFile(String jsonString) throws IOException {
        FileWriter writer = null;

        try {
            File file = new File(filePath);
            writer = new FileWriter(file);
            writer.write(jsonString);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    private void readFile() throws IOException {
       // 파일 읽기
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        try {
            File file = new File(filePath);
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);

            String line;
            StringBuffer stringBuffer = new StringBuffer();
            while((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
            // The parsed object is assigned only after fromJson returns, so a read that fails
            // earlier leaves the previous cache in place.
            IWKeyStoreData data = new IWKeyStoreData();
            data.fromJson(stringBuffer.toString());
            keyStoreData = data;
        } finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (fileReader != null) {
                fileReader.close();
            }
        }
    }
}
