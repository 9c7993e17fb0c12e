package com.dalleria.omnione.core.eoscommander.data.remote.model.types;

import java.util.Collection;

/**
 * The EOSIO binary form of action data: packers write themselves, unpackers read themselves.
 * Integers are little endian; lengths and counts are varuint32; a string is its UTF-8 byte length
 * followed by the bytes.
 */
public interface EosType {

    /**
     * Writes its fields in a fixed order that the reading side must follow.
     */
    interface Packer {
        void pack(EosType.Writer writer);
    }

    /**
     * Reads fields in the same order the matching pack writes them.
     */
    interface Unpacker {
        void unpack(EosType.Reader reader) throws EosType.InsufficientBytesException;
    }

    interface Writer {
        void putByte(byte value);

        void putBytes(byte[] value);

        void putShortLE(short value);

        void putIntLE(int value);

        void putLongLE(long value);

        /**
         * Seven bits per byte, least significant first, high bit set on every byte but the last.
         */
        void putVariableUInt(long value);

        /** varuint32 byte length, then the UTF-8 bytes; null is written as the empty string */
        void putString(String value);

        /** varuint32 count, then each element: a Packer packs itself, a String is written with putString */
        void putCollection(Collection<?> collection);

        /**
         * Everything written so far.
         */
        byte[] toBytes();

        int length();
    }

    interface Reader {
        byte getByte() throws InsufficientBytesException;

        byte[] getBytes(int size) throws InsufficientBytesException;

        short getShortLE() throws InsufficientBytesException;

        int getIntLE() throws InsufficientBytesException;

        long getLongLE() throws InsufficientBytesException;

        /**
         * Reads the form written by putVariableUInt.
         */
        long getVariableUint() throws InsufficientBytesException;

        String getString() throws InsufficientBytesException;

        /**
         * Bytes not yet read.
         */
        int remaining();
    }

    /** Thrown when a reader is asked for more bytes than it has left. */
    class InsufficientBytesException extends Exception {
        public InsufficientBytesException(String message) {
            super(message);
        }
    }
}
