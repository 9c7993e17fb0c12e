package com.rallelin.luna;

import com.rallelin.luna.exception.LunaCryptokiException;
import com.rallelin.luna.exception.LunaException;
import com.rallelin.luna.exception.LunaObjectNotFoundException;
import com.rallelin.luna.exception.LunaPartitionFullException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 *  Represents an object on the HSM, and supports basic attribute GET/SET
 *  and intelligent attribute caching.
 *  <p>
 *  The session this refers to is shared amongst all objects in a particular
 *  slot. Since this object is capable of executing arbitrary PKCS11 calls, it
 *  is not safe to rely on the state preservation of the session as this object
 *  may execute a PKCS11 call such as FindObjectsFinal at any time.  This object,
 *  by its nature, should be used as a discreet unit during calculations.
 *
 */
@SuppressWarnings("deprecation")
public class LunaTokenObject
{
    // Attribute types
    private static final long CKA_CLASS = 0L;
    private static final long CKA_TOKEN = 1L;
    private static final long CKA_LABEL = 3L;
    private static final long CKA_KEY_TYPE = 256L;
    private static final long CKA_ID = 258L;
    private static final long CKA_FINGERPRINT = 2147483650L;
    private static final long CKA_OUID = 2147483653L;

    // Return code for an invalid object handle
    private static final long CKR_OBJECT_HANDLE_INVALID = 130L;

    private int mHandle;
    private int mSlot;
    private boolean deleted    = false;
    private boolean isInitialized = false;
    // Auditor that tracks session objects and authorized sessions
    private final SessionObjectAuditor auditor = SessionObjectAuditor.getInstance();
    // Shared state with various managers and auditors
    private static final LunaSlotManager lsm = LunaSlotManager.getInstance();
    // The main source for calls
    private static final LunaAPI lunaAPI = lsm.getLunaAPI();

    private static LunaCKAttribute[] deriveTemplate = null;
    private static Object syncObject = new Object ();

    private boolean currentlyCaching;
    private LunaSession authorizedSession;

    // Cache of attribute values keyed by attribute type
    private final Map<Long,byte[]> attributes = new HashMap<Long,byte[]>();
    // Attributes that are cached even when caching is disabled
    private final static Collection<Long> permAttributes = new ArrayList<Long>();

    static {
        permAttributes.add(CKA_TOKEN);
        permAttributes.add(CKA_KEY_TYPE);
        permAttributes.add(CKA_CLASS);
    }

    /**
     * Clear the DeriveTemplate attribute for HSM Key objects.
     * This will not affect Key objects that represent external keys.
    */
    public static void clearDeriveTemplate() {
        synchronized(syncObject) {
            deriveTemplate = null;
        }
    }

    /**
     * Specify the derive template for HSM Key objects (ie, CKA_DERIVE_TEMPLATE).
     * This will not affect Key objects that represent external keys.
     * @param aInTempl an array of LunaCKAttribute objects.
    */
    public static void setDeriveTemplate(final LunaCKAttribute[] aInTempl)
    {
        synchronized(syncObject) {
            // The array is stored as given, so later changes the caller makes to it are seen by
            // every reader. The lock guards only the reference.
            deriveTemplate = aInTempl;
        }
    }

    /**
     * Retrieve the DeriveTemplate attribute for HSM Key objects.
     * This will not retrieve the DeriveTemplate for Key objects that represent external keys.
     * @return an array of LunaCKAttribute objects or null if it was not set.
    */
    public static LunaCKAttribute[] getDeriveTemplate() {
        synchronized (syncObject) {
            return deriveTemplate;
        }
    }

    /**
     * Find object on HSM with the specified alias.
     * <p>
     * Searches all public and private objects in a session with the supplied alias.
     *
     * @param alias alias of object to search for.
     *
     *
     * @return a LunaTokenObject instance if the alias was found, null if it was not.
     */
    public static LunaTokenObject LocateObjectByAlias(String alias)
    {
        final int defaultSlot = lsm.getDefaultSlot();
        if(defaultSlot == -1)
            throw new LunaException("Can't find token object; no logged in tokens");
        return LocateObjectByAlias(alias, defaultSlot);
    }

    public static LunaTokenObject LocateObjectByAlias(String alias, int slot)
    {
        if (alias == null)
            throw new LunaException("Alias is null");

        LunaTokenObject obj=null;
        LunaSession session = LunaSessionManager.getSession(slot);
        try {
            // Only "not found" is turned into a null result. Any other failure propagates, and the
            // session is freed in every case.
            int handle = lunaAPI.LocateKeyByAlias(session.GetSessionHandle(),alias);
            obj = LocateObjectByHandle(handle, slot);
        }
        catch(LunaObjectNotFoundException e) {
            // Swallow this, because all we care about is NULL for "Not found"
            return obj;
        }
        finally {
            session.Free();
        }
        return obj;
    }


    public static LunaTokenObject LocateCertByAlias(String alias, int slot)
    {
        if (alias == null)
            throw new LunaException("Alias is null");

        LunaTokenObject obj=null;
        LunaSession session = LunaSessionManager.getSession(slot);
        try {
            int handle = lunaAPI.LocateCertByAlias(session.GetSessionHandle(),alias);
            obj = LocateObjectByHandle(handle, slot);
        }
        catch(LunaObjectNotFoundException e) {
            // Swallow this, because all we care about is NULL for "Not found"
            return obj;
        }
        finally {
            session.Free();
        }
        return obj;
    }


    /**
     * Find object on HSM with the specified fingerprint.
     * <p>
     * Searches all public and private objects in a session with the supplied fingerprint.
     *
     * @param fingerprint fingerprint of object to search for.
     *
     * @return a LunaTokenObject instance if the fingerprint was found, null if it was not.
     */
    public static LunaTokenObject LocateObjectByFingerprint(byte[] fingerprint) {
        final int defaultSlot = lsm.getDefaultSlot();
        if (defaultSlot == -1)
            throw new LunaException("Can't find token object; no logged in tokens");
        return LocateObjectByFingerprint(fingerprint, defaultSlot);
    }

    public static LunaTokenObject LocateObjectByFingerprint(byte[] fingerprint, int slot)
    {
        if (fingerprint==null)
            throw new LunaException("Fingerprint is null");

        LunaTokenObject obj=null;
        LunaSession session = LunaSessionManager.getSession(slot);
        try {
            int handle = lunaAPI.LocateKeyByFingerprint(session.GetSessionHandle(),fingerprint, fingerprint.length);
            obj = LocateObjectByHandle(handle, slot);
        }
        catch ( LunaObjectNotFoundException e )
        {
            // Swallow this, because all we care about is NULL for "Not found"
            return obj;
        }
        finally {
            session.Free();
        }
        return obj;
    }

    /**
     * Wraps the object with the specified handle in the default slot.
     *
     * @param handle handle of the object.
     *
     * @return a LunaTokenObject instance.
     */
    public static LunaTokenObject LocateObjectByHandle(int handle) {
        final int defaultSlot = lsm.getDefaultSlot();
        if (defaultSlot == -1)
            throw new LunaException("Can't find token object; no logged in tokens");
        return LocateObjectByHandle(handle, defaultSlot);
    }

    public static LunaTokenObject LocateObjectByHandle(int handle, int slot) {
        // The empty map forces the constructor to read the initial attributes from the HSM.
        LunaTokenObject obj = new LunaTokenObject(handle,slot,new HashMap<Long,Object>(),false);
        // Add to auditor for tracking and to track non-persistent objects
        obj.register();
        return obj;
    }

    public static LunaTokenObject LocateObjectByHandle(int handle, int slot, Map<Long,Object> sessionParameters) {
        LunaTokenObject obj = new LunaTokenObject(handle,slot,sessionParameters,false);
        obj.register();
        return obj;
    }

    /**
     * Locates an Object on HSM with the specified alias. Note: Alias is only
     * set for Keys, Certificates and Opaque Data objects
     *
     * @param alias
     * @return LunaTokenObject Object on HSM with the specified alias, or null if not found.
     */
    public static LunaTokenObject LocateKeyByAlias(String alias)
    {
        final int defaultSlot = lsm.getDefaultSlot();
        if (defaultSlot == -1)
            throw new LunaException("Can't find token object; no logged in tokens");
        return LocateKeyByAlias(alias, defaultSlot);
    }

    /**
     * Locates a key with the specified alias in the given slot.
     *
     * @param alias alias of the key
     * @param slot slot to search
     * @return the key, or null if not found.
     */
    public static LunaTokenObject LocateKeyByAlias(String alias, int slot)
    {
        if(alias==null)
            throw new LunaException("Alias is null");
        final LunaTokenObject obj;
        LunaSession session = LunaSessionManager.getSession(slot);
        try {
            // Unlike LocateObjectByAlias, this lookup uses LocateKeyOnlyByAlias.
            int handle = lunaAPI.LocateKeyOnlyByAlias(session.GetSessionHandle(),alias);
            obj = LocateObjectByHandle(handle, slot);
        }
        catch ( LunaObjectNotFoundException e )
        {
            // Swallow this, because all we care about is NULL for "Not found"
            return null;
        }
        finally {
            session.Free();
        }
        return obj;
    }

    public static LunaTokenObject LocateObjectByOUID(byte[] ouid, int slot)
    {
        if(ouid==null)
            throw new LunaException("OUID is null");
        LunaTokenObject obj=null;
        LunaSession session = LunaSessionManager.getSession(slot);
        try {
            int handle = lunaAPI.LocateObjectByOUID(session.GetSessionHandle(),ouid);
            obj = LocateObjectByHandle(handle, slot);
        }
        catch ( LunaObjectNotFoundException e )
        {
            // Swallow this, because all we care about is NULL for "Not found"
            return obj;
        }
        finally {
            session.Free();
        }
        return obj;
    }

    // Initialize Constructor
    private LunaTokenObject(int handle, int slot, Map<Long, Object> sessionParameters, boolean register) throws LunaException
    {
        // Invalid slot?  Bail out...
        if (slot < 0)
            throw new LunaException("Invalid slot "+slot);
        mSlot   = slot;
        mHandle = handle;
        // The starting caching state is recorded so isCachingEnabled can detect a later switch
        // from on to off and prune the cache.
        currentlyCaching = lsm.isAttributeCachingEnabled();
        isInitialized = true;
        LunaSession session = getSession();
        try {
            // If we still have session parameters, fill the cache with them.

            if (!sessionParameters.isEmpty() && sessionParameters.containsKey(CKA_TOKEN)) {
                // Take the attributes from the supplied parameters
                putCache(CKA_TOKEN, ((Boolean) sessionParameters.get(CKA_TOKEN)).booleanValue());
                putCache(CKA_CLASS, ((Long) sessionParameters.get(CKA_CLASS)).longValue());
                putCache(CKA_KEY_TYPE, ((Long) sessionParameters.get(CKA_KEY_TYPE)).longValue());
            } else {
                // Runs the standard code to get the initial attributes from the HSM
                final long[] values = lunaAPI.GetInitialAttributes(session.GetSessionHandle(),mHandle);
                if (values == null)
                    throw new LunaException("Could not read attributes of token object "+mHandle);

                // The initial values come back in a fixed order: token flag, class, key type. Any
                // nonzero token flag means the object is persistent.
                putCache(CKA_TOKEN, values[0] != 0);
                putCache(CKA_CLASS, values[1]);
                putCache(CKA_KEY_TYPE, values[2]);
            }

        }
        catch(LunaCryptokiException lcex) {
            throw new LunaException("Could not read attributes of token object "+mHandle+": "+lcex.getMessage(),lcex);
        }
        catch(Exception ex) {
            throw new LunaException("Error reading attributes of token object "+mHandle+": "+ex.getMessage(),ex);
        }
        finally {
            session.Free();
        }
        // Callers in this class pass false and call register() themselves once construction is
        // done.
        if (register) {
            register();
        }
    }

    // Writes an attribute to the cache; attribute 0x80000101 is never cached
    private void putCache(long attribute,byte[] data) {
        // Permanent attributes are stored whether caching is on or off. Any other attribute is
        // stored only while caching is on.
        if ((isCachingEnabled() || alwaysCache(attribute)) && attribute != LunaAPI.CKA_USAGE_COUNT)
            attributes.put(attribute,data);
    }

    // Writes an attribute to the cache, converting from boolean to byte[]
    private void putCache(long attribute,boolean data) {
        byte[] value = {data?(byte)0x01:0x00};
        putCache(attribute,value);
    }

    // Writes an attribute to the cache
    private void putCache(long attribute,long data) {
        putCache(attribute,LunaAPI.longToBytes(data));
    }

    // Gets an attribute from the cache
    private byte[] getCache(long attribute) {
        byte[] value = null;
        if(isCachingEnabled() || alwaysCache(attribute))
            value = attributes.get(attribute);
        return value;
    }

    // Ensures we go out to the slotmanager for changes, and clears the cache when needed
    private boolean isCachingEnabled() {
        boolean enabled = lsm.isAttributeCachingEnabled();
        // Did we just turn off caching?  Then prune the cache.
        if(!enabled && currentlyCaching) {
            // Turning caching off keeps only the permanent attributes, so values cached earlier
            // cannot be served stale while caching is off. CKA_TOKEN, CKA_CLASS and CKA_KEY_TYPE
            // survive because they were filled at construction.
            attributes.keySet().retainAll(permAttributes);
        }
        currentlyCaching = enabled;
        return enabled;
    }

    // Use the permAttributes set to validate
    private boolean alwaysCache(long attribute) {
        return permAttributes.contains(attribute);
    }

    /**
     * Returns the OBJECT handle
     *
     * @return int
     */
    public int GetHandle() {
        return mHandle;
    }

    /**
     * Returns long[] containing the CKA_CLASS and CKA_KEY_TYPE attributes.
     *
     * @return A new long array containing the CKA_CLASS and CKA_KEY_TYPE
     * attributes (in that order).
     */
    public long[] GetClassAndType() {
        if(!isInitialized())
            throw new LunaException("Object uninitialized");
        final long[] data = new long[2];
        // Both values are permanent cache entries filled at construction, so this normally needs
        // no HSM round trip.
        data[0] = GetSmallAttribute(CKA_CLASS);
        data[1] = GetSmallAttribute(CKA_KEY_TYPE);
        return data;
    }

    /**
     * Returns a large attribute for given object handle.
     *
     * @param attribute CKA_xxx attribute identifier (LunaLargeAttribute)
     * @return byte[] A new byte array containing the attribute value, or null if
     * not supported for the type of object
     */
    public byte[] GetLargeAttribute(long attribute) {
        if(!isInitialized())
            throw new LunaException("Object uninitialized");
        byte[] data = getCache(attribute);
        if(data == null) {
            final LunaSession session = getSession();
            try {
                data = lunaAPI.GetLargeAttribute(session.GetSessionHandle(),
                        mHandle, attribute);
                // A cache miss fetches the value from the HSM and caches it under the same rules
                // as putCache.
                putCache(attribute,data);
            } finally {
                session.Free();
            }
        }
        return data;
    }

    /**
     * Sets a large attribute for given object handle given an attribute and value.
     *
     * @param attribute CKA_xxx attribute identifier (LunaLargeAttribute)
     * @param value byte[] A byte array containing the value you'd like to set to
     * @return long value -1 if failed, else value of set call long.
     */
    public long SetLargeAttribute(long attribute, byte[] value) {
        if(!isInitialized())
            throw new LunaException("Object uninitialized");
        long ret = -1;
        final LunaSession session = getSession();
        try {
            ret = lunaAPI.SetLargeAttribute(session.GetSessionHandle(), mHandle, attribute, value);
            // The cache is updated only when the set call returns without throwing.
            putCache(attribute,value);
        } finally {
            session.Free();
        }
        return ret;
    }

    /**
     * Returns a long attribute for a given object handle.
     *
     * @param attribute CKA_xxx attribute identifier (LunaSmallAttribute)
     * @return long The attribute value as a long
     */
    public long GetSmallAttribute(long attribute) {
        if(!isInitialized())
            throw new LunaException("Object uninitialized");
        byte[] data = getCache(attribute);
        if(data == null) {
            final LunaSession session = getSession();
            try {
                data = lunaAPI.GetLargeAttribute(session.GetSessionHandle(),
                        mHandle, attribute);
                putCache(attribute,data);
            } finally {
                session.Free();
            }
        }
        // A 4-byte value is read as unsigned, so the bytes FF FF FF FF give 4294967295 rather than
        // -1.
        if(data.length == 4)
            return (LunaAPI.intFromHsm(data) & 0xffffffffL);
        if(data.length == 8)
            return LunaAPI.longFromHsm(data);
        // Values shorter than 4 bytes, such as 1-byte booleans, are padded to 4 bytes before
        // decoding. On a big-endian platform the byte 0x05 lands at index 3, giving {0,0,0,5}.
        // Otherwise it lands at index 0, giving {5,0,0,0}. Either way it sits at the least
        // significant end in native order.
        if(data.length < 4) {
            final byte[] padded = new byte[4];
            int startPoint = 0;
            // Keep values flat to the right
            if(ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN)
                startPoint = 4-data.length;
            System.arraycopy(data, 0, padded, startPoint, data.length);
            data = padded;
        }
        return LunaAPI.intFromHsm(data);
    }

    /**
     * Sets a long attribute for given object handle given an attribute and long value.
     *
     * @param attribute CKA_xxx attribute identifier (LunaSmallAttribute)
     * @param value long value you'd like to set to
     * @return long Value of object at SET call or -1 if error.
     */
    public long SetSmallAttribute(long attribute, long value) {
        if(!isInitialized())
            throw new LunaException("Object uninitialized");
        long ret = -1;
        final LunaSession session = getSession();
        try {
            ret = lunaAPI.SetSmallAttribute(session.GetSessionHandle(), mHandle, attribute, value);
            putCache(attribute,value);
        } finally {
            session.Free();
        }
        return ret;
    }

    /**
     * Returns a boolean for a given object handle.
     *
     * @param attribute CKA_xxx attribute identifier (LunaSmallAttribute)
     * @return boolean The attribute value
     */
    public boolean GetBooleanAttribute(long attribute) {
        if(!isInitialized())
            throw new LunaException("Object uninitialized");
        byte[] data = getCache(attribute);
        if(data == null) {
            final LunaSession session = getSession();
            try {
                data = lunaAPI.GetLargeAttribute(session.GetSessionHandle(),
                        mHandle, attribute);
                putCache(attribute,data);
            } finally {
                session.Free();
            }
        }
        return data[0] != 0;
    }

    /**
     * Sets a boolean attribute for given object handle given an attribute and boolean value.
     *
     * @param attribute CKA_xxx attribute identifier (LunaSmallAttribute)
     * @param value boolean value you'd like to set to
     * @return long Value of object at SET call or -1 if error.
     */
    public long SetBooleanAttribute(long attribute, boolean value) {
        if(!isInitialized())
            throw new LunaException("Object uninitialized");
        long ret = -1;
        final LunaSession session = getSession();
        try {
            ret = lunaAPI.SetBooleanAttribute(session.GetSessionHandle(),
                    mHandle, attribute, value);
            putCache(attribute,value);
        } finally {
            session.Free();
        }
        return ret;
    }

    /**
     * Set the usage count for a Stored Value object.
     *
     * @param usageCount
     *            The new value to set the usage count to.
     *
     * @return long Value of object at SET call or -1 if error.
     */
    public long setUsageCount(long usageCount) {
        final LunaSession session = getSession();
        try {
            return lunaAPI.SetUsageCount(session.GetSessionHandle(), mHandle, usageCount);
        } finally {
            session.Free();
        }
    }

    /**
     * Returns the fingerprint of a token object.
     *
     * @return byte[] A byte array containing the object fingerprint
     */
    public byte[] GetFingerprint() {
        return GetLargeAttribute(CKA_FINGERPRINT);
    }

    /**
     * Returns the OUID of a token object.
     *
     * @return byte[] A byte array containing the object OUID
     */
    public byte[] GetOUID() {
        return GetLargeAttribute(CKA_OUID);
    }

    /**
     * Make object persistent by setting its alias.  If the object was already persistent
     * and you supply an alias and its the exact same as the current alias then this function
     * performs no work.
     *
     * @param alias
     */
    public void MakePersistent(String alias) {
        if(!isInitialized())
            throw new LunaException("Object uninitialized");

        if(alias==null)
            throw new LunaException("Alias is null");
        // An authorized session belongs to this object and must not be freed here. freeSession
        // tracks which case applies.
        LunaSession session=null;
        boolean freeSession = true;
        // The call is skipped only when the object is already persistent and has the same alias.
        // Either check may fetch the attribute from the HSM.
        if(IsObjectPersistent() && alias.equals(GetAlias()))
            return;

        try {
            final ByteArrayOutputStream outR = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream( outR );
            // The ID attribute holds the current time as 8 big-endian bytes. GetDateMadePersistent
            // reads it back with readLong.
            out.writeLong(System.currentTimeMillis());
            out.flush();
            final byte[] idAttribute = outR.toByteArray();
            if (authorizedSession == null)
                session = getSession();
            else {
                session = authorizedSession;
                freeSession = false;
            }
            final int newHandle = lunaAPI.AssignAlias(session.GetSessionHandle(), mHandle,alias,idAttribute);
            // We transform this into a session object if it was a temp,
            // otherwise we simply save the new handle.
            if(IsObjectPersistent()) {
                mHandle = newHandle;
            }
            else
                auditor.deleteObjectEntry(this,newHandle);
            // Set the token status attribute based on persistence
            putCache(CKA_TOKEN,true);
            // Expunge the cache of the old alias value and set to new value
            putCache(CKA_LABEL,alias.getBytes("UTF-8"));
            // A null entry is stored in the cache, so the next fingerprint read misses and goes to
            // the HSM.
            putCache(CKA_FINGERPRINT,null);
        } catch (IOException ioex) {
            throw new LunaException("Couldn't create date array", ioex);
        } catch (LunaCryptokiException lcex) {
            if (lcex.GetCKRValue() == -2147483621L || lcex.GetCKRValue() == -2147483604L) {
                // Either code means the partition has no room for another object
                throw new LunaPartitionFullException("Partition object storage limit has been reached.", lcex);
            } else if (lcex.GetCKRValue() == CKR_OBJECT_HANDLE_INVALID){
                throw new LunaException("Key with handle " + mHandle + " is invalid", lcex);
            } else {
                throw lcex;
            }
        } finally {
            if(session!=null && freeSession)
                session.Free();
        }
    }

    /**
     * Returns an alias for a given object.  If caching is enabled
     * this function will not call to the HSM if the alias is in the cache.
     *
     * @return the alias associated with the object
     */
    public String GetAlias() {
        if(!isInitialized())
            throw new LunaException("Object uninitialized");
        String alias = null;
        byte[] data = getCache(CKA_LABEL);
        if(data == null) {
            final LunaSession session = getSession();
            try {
                alias = lunaAPI.GetKeyAlias(session.GetSessionHandle(),mHandle);
                // The label is cached as UTF-8 bytes and decoded back with the same charset on a
                // cache hit.
                putCache(CKA_LABEL, alias.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                return alias;
            } finally {
                session.Free();
            }
        }
        else {
            try { alias = new String(data,"UTF-8"); }catch(java.io.UnsupportedEncodingException lbaex) {}
        }
        return alias;
    }

    /**
     * Destroy a Luna object.  Removes the object from the auditor and
     * sets the appropriate state flags to prevent future library functions
     * from being called.
     */
    public void DestroyObject() {
        if(!isInitialized())
            throw new LunaException("Object uninitialized");
        // Don't double-destroy.
        if(deleted)
            return;
        // Get rid of the cached auth key, if present
        deleteCachedAuthorizedSession();

        // Release the authorized session
        auditor.deleteSessionEntry(authorizedSession,null);

        // Release the object itself
        auditor.deleteObjectEntry(this,null);
        setDeleted();
        // Since this LunaTokenObject has now been deleted, let's forget this.
        authorizedSession = null;

    }

    /**
     * Returns the date the object was made persistent.
     *
     * @return the date the object was made persistent
     */
    public Date GetDateMadePersistent() {
        final byte[] idAttribute = GetLargeAttribute(CKA_ID);
        Date d = null;

        // An object whose ID is absent or empty reports no persistence date.
        if(idAttribute==null || idAttribute.length==0)
            return null;

        try
        {
            final ByteArrayInputStream inR = new ByteArrayInputStream( idAttribute );
            final DataInput in = new DataInputStream( inR );
            // An ID shorter than 8 bytes makes readLong throw, which surfaces as a LunaException.
            d = new Date(in.readLong());
        } catch (IOException exc)
        {
            throw new LunaException("Couldn't get persisted date for handle "+mHandle);
        }
        return d;
    }

    /**
     * Returns true if the object is persistent
     *
     * @return boolean
     */
    public boolean IsObjectPersistent() { return GetBooleanAttribute(CKA_TOKEN); }

    /**
     * Returns a session on the slot of this object.  The caller is
     * responsible for freeing it.
     *
     * @return LunaSession
     */
    public LunaSession getSession() {
        return LunaSessionManager.getSession(mSlot);
    }

    /**
     * Similar to getSession() but obtains a session for authorizing this object.
     *
     * @return LunaSession
     */
    public LunaSession getSessionForAuthorization() {
        return LunaSessionManager.getSessionForAuthorization(mSlot,this);
    }

    /**
     * Returns the authorized session relevant to this token only.
     *
     */
    public LunaSession getAuthorizedSession() {
        return authorizedSession;
    }

    /**
     * Erases the reference for authorized session.
     *
     */
    public void resetAuthorizedSession() {
        authorizedSession=null;
    }

    /**
     * Caches an authorized session for this object.
     *
     * @param session
     */
    public void cacheAuthorizedSession(LunaSession session) {
        LunaSessionManager.cacheAuthorizedSession(mSlot,this,session);
    }

    /**
     * Returns a cached session, if any, or null if no open session on the key.
     *
     * @return LunaSession
     */
    public LunaSession getCachedAuthorizedSession() {
        return LunaSessionManager.getCachedAuthorizedSession(mSlot,this);
    }

    /* Deletes a cached authorized session. */
    public void deleteCachedAuthorizedSession() {
        LunaSessionManager.deleteCachedAuthorizedSession(mSlot,this);
    }

    /* Accessors */

    /**
     * Returns the slot associated with the object
     * @return int
     */
    public int getSlot() {
        return mSlot;
    }
    public boolean isInitialized() { return isInitialized; }

    void setDeleted() {
        // Once deleted, the handle is 0 and isInitialized is false, so every method guarded by
        // isInitialized throws afterwards.
        deleted = true;
        mHandle = 0;
        isInitialized = false;
        // The cached attribute values are no longer needed.
        attributes.clear();
    }

    void setNewHandle(int newHandle) {
        mHandle = newHandle;
        putCache(CKA_TOKEN,true);
        // Expunge the cache of the old alias value
        putCache(CKA_LABEL,null);
        putCache(CKA_FINGERPRINT,null);
    }

    // Adds non-persistent objects to the auditor
    private void register() {
        // Add to auditor for tracking and if it's non-persistent,
        // keep it that way.
        // If the object is persistent, there's no logic error, it's
        // just out of our hands.
        if(!IsObjectPersistent())
            auditor.addObjectReference(this);
    }

    /**
     * Sets Authorization Data for PKA keys.
     *
     * @param oldValue The old PKA secret.
     * @param newValue The new PKA secret.
     */
    public void setAuthorizationData(final String oldValue, final String newValue) {
        final LunaSession session = getSession();
        try {
            // The secrets are encoded with the platform default charset. A null string throws
            // before the HSM is called.
            lunaAPI.PKASetAuthorizationData(session.GetSessionHandle(), mHandle, oldValue.getBytes(), newValue.getBytes());
        } finally {
            session.Free();
        }
    }

    /**
     * Resets Authorization Data for PKA keys.
     *
     * @param newValue The new PKA secret.
     */
    public void resetAuthorizationData(final String newValue) {
        final LunaSession session = getSession();
        try {
            lunaAPI.PKAResetAuthorizationData(session.GetSessionHandle(), mHandle, newValue.getBytes());
        } finally {
            session.Free();
        }
    }

    /**
     * Authorize a PKA key for usage.
     *
     * @param  passwd The PKA PassPhrase.
     * @param  override If true a new authorization session is obtained
     *                  even if one is already held.
     *
     */
    public void authorize(final String passwd, final boolean override) {
        try {
            // An existing authorized session is reused unless override is set. A newly obtained
            // one is registered with the auditor.
            if (authorizedSession == null || override) {
                authorizedSession = getSessionForAuthorization();
                auditor.addSessionReference(authorizedSession);
            }
            lunaAPI.PKAAuthorizeKey(authorizedSession.GetSessionHandle(), mHandle, passwd.getBytes());
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * Assign a PKA key to a partition.
     *
     */
    public void assign() {
        final LunaSession session = getSession();
        try {
            lunaAPI.PKAAssignKey(session.GetSessionHandle(), mHandle);
        } finally {
            session.Free();
        }
    }

    /**
     * Increment the failed PKA auth count.
     * Should be called when a bad password is provided to
     * PKAAuthorizeKey.
     */
    public void incrementFailedAuthCount() {
        final LunaSession session = getSession();
        try {
            lunaAPI.PKAIncrementFailedAuthCount(session.GetSessionHandle(), mHandle);
        } finally {
            session.Free();
        }
    }

}
