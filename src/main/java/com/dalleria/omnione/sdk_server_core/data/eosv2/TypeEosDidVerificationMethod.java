/*
 * Holds one DID verification method (id, type, controller, base58 public key, expiration date,
 * status) and converts it to and from the EOS binary form through the Packer and Unpacker
 * interfaces. The nested VerificationMethod can be filled from a PublicKey in the constructor,
 * from a JSON string through fromJson, or from a reader through unpack, and pack writes it back
 * out. The constructor and the setters keep every field non-null. pack and unpack use the same
 * field order, which differs from the declaration order: id, controller, type, publicKeyBase58,
 * expirationDate, status. A change to one of them must be made to the other.
 */
package com.dalleria.omnione.sdk_server_core.data.eosv2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.data.did.PublicKey;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;
import com.dalleria.omnione.core.util.json.GsonWrapper;

public class TypeEosDidVerificationMethod implements EosType.Packer, EosType.Unpacker {

    /**
     * Created in both constructors, so it is never null after construction; getVerificationMethod
     * hands out this same instance, so changes made through it show up in the next pack.
     */
    private VerificationMethod verificationMethod;

    public VerificationMethod getVerificationMethod() {
        return verificationMethod;
    }

    /**
     * Gson maps each field to a JSON key of the same name through SerializedName and Expose.
     */
    protected static class VerificationMethod extends IWObject {
        @SerializedName("id")
        @Expose
        String id;

        @SerializedName("type")
        @Expose
        String type;

        @SerializedName("controller")
        @Expose
        String controller;

        @SerializedName("publicKeyBase58")
        @Expose
        String publicKeyBase58;

        @SerializedName("expirationDate")
        @Expose
        String expirationDate;

        @SerializedName("status")
        @Expose
        String status;

        /**
         * Every field starts as "", so a getter called before any setter, and a pack of a fresh
         * object, never see null.
         */
        public VerificationMethod() {
            super();
            this.id = "";
            this.type = "";
            this.controller = "";
            this.publicKeyBase58 = "";
            this.expirationDate = "";
            this.status = "";
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getController() {
            return controller;
        }

        public String getPublicKeyBase58() {
            return publicKeyBase58;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Each of the six setters follows the same rule: null is stored as "", and any other value
         * is stored unchanged. This keeps pack from being handed a null.
         */
        public void setId(String id) {
            if (id == null) {
                this.id = "";

                return;
            }

            this.id = id;
        }

        public void setType(String type) {
            if (type == null) {
                this.type = "";

                return;
            }

            this.type = type;
        }

        public void setController(String controller) {
            if (controller == null) {
                this.controller = "";

                return;
            }

            this.controller = controller;
        }

        public void setPublicKeyBase58(String publicKeyBase58) {
            if (publicKeyBase58 == null) {
                this.publicKeyBase58 = "";

                return;
            }

            this.publicKeyBase58 = publicKeyBase58;
        }

        public void setExpirationDate(String expirationDate) {
            if (expirationDate == null) {
                this.expirationDate = "";

                return;
            }

            this.expirationDate = expirationDate;
        }

        public void setStatus(String status) {
            if (status == null) {
                this.status = "";

                return;
            }

            this.status = status;
        }

        @Override
        public void fromJson(String jsonString) {
            GsonWrapper gsonWrapper = new GsonWrapper();

            // The JSON is parsed into a separate instance, and its fields are then copied onto
            // this one. The copy assigns the fields directly and does not pass through the
            // setters, so their null-to-"" rule is not applied here.
            VerificationMethod verificationMethod = gsonWrapper.fromJson(jsonString, VerificationMethod.class);
            this.id = verificationMethod.getId();
            this.type = verificationMethod.getType();
            this.controller = verificationMethod.getController();
            this.publicKeyBase58 = verificationMethod.getPublicKeyBase58();
            this.expirationDate = verificationMethod.getExpirationDate();
            this.status = verificationMethod.getStatus();
        }
    }

    public TypeEosDidVerificationMethod() {
        verificationMethod = new VerificationMethod();
    }

    /**
     * Copies the six PublicKey attributes through the setters, so any null attribute becomes "".
     * publicKey itself must not be null, or the first getter call throws NullPointerException.
     */
    public TypeEosDidVerificationMethod(PublicKey publicKey) {
        verificationMethod = new VerificationMethod();

        verificationMethod.setController(publicKey.getController());
        verificationMethod.setExpirationDate(publicKey.getExpirationDate());
        verificationMethod.setId(publicKey.getId());
        verificationMethod.setPublicKeyBase58(publicKey.getPublicKeyBase58());
        verificationMethod.setStatus(publicKey.getStatus());
        verificationMethod.setType(publicKey.getType());
    }

    @Override
    public void unpack(EosType.Reader reader) throws EosType.InsufficientBytesException {
        // Reads the six strings in pack's order. If the reader throws InsufficientBytesException
        // partway through, the exception propagates and the fields already read keep their new
        // values.
        verificationMethod.setId(reader.getString());
        verificationMethod.setController(reader.getString());
        verificationMethod.setType(reader.getString());
        verificationMethod.setPublicKeyBase58(reader.getString());
        verificationMethod.setExpirationDate(reader.getString());
        verificationMethod.setStatus(reader.getString());
    }

    @Override
    public void pack(EosType.Writer writer) {
        // The order must match unpack exactly, because the binary form carries no field names and
        // position alone identifies each value.
        writer.putString(verificationMethod.getId());
        writer.putString(verificationMethod.getController());
        writer.putString(verificationMethod.getType());
        writer.putString(verificationMethod.getPublicKeyBase58());
        writer.putString(verificationMethod.getExpirationDate());
        writer.putString(verificationMethod.getStatus());
    }
}
