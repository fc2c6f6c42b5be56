package com.ibm.websphere.personalization.publish;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.task.IPublishTaskInfo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Generates a task Id. Used to identify a task.<br>
 * The algorithm involves a MD5 digest based on: the publishing target, the current system time and an incrementing
 * counter
 */
public class TaskIdGenerator {
    private final static String COPYRIGHT = "Licensed Materials - Property of Northwind Software, 5724-E76 and 5724-E77, " +
        "(C) Copyright Northwind Software 2001, 2004 - All Rights reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.";

    private static final Logger log = LogFactory.getLog(TaskIdGenerator.class);

    /**
     * Shared by both generators, which are synchronised on the class so that no two ids read the
     * same value; overflow after Integer.MAX_VALUE wraps to negative values, which getBytes still
     * encodes.
     */
    private static int s_taskIdSeed = 0;

    /**
     * Generates a task Id. The algorithm involves a MD5 digest based on: the publishing target, the current system time
     * and an incrementing counter
     * 
     * @param taskInfo
     *            details about the publishing task (used to get the publish target path)
     * @return the task Id
     */
    public static synchronized String generateTaskId(IPublishTaskInfo taskInfo) {
        try {
            // A null task info or a null path throws NullPointerException, which the
            // RuntimeException handler turns into IllegalStateException.
            byte[] publishTargetPathBytes = taskInfo.getPublishTargetPath().getBytes("UTF-8");

            // Millisecond time alone repeats for tasks created in the same millisecond; the
            // counter below separates those.
            String currentTimeStr = new Long(System.currentTimeMillis()).toString();

            byte[] currentTimeBytes = currentTimeStr.getBytes("UTF-8");

            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(publishTargetPathBytes);
            digest.update(currentTimeBytes);
            // The post-increment hashes the current value, so the first id uses 0.
            digest.update(getBytes(s_taskIdSeed++));
            // MD5 yields 16 bytes, so the id is always 32 hex characters.
            byte[] hash = digest.digest();

            return TaskIdGenerator.toHex(hash);
        } catch (UnsupportedEncodingException unse) {
            log.debug("generateTaskId", "UTF-8 not supported", unse);
            throw new IllegalStateException("Can't generate task id");
        } catch (RuntimeException re) {
            log.debug("generateTaskId", "unable to generate task Id", re);
            throw new IllegalStateException("Can't generate task id");
        } catch (NoSuchAlgorithmException nsae) {
            log.debug("generateTaskId", "no such algorithm", nsae);
            throw new IllegalStateException("Can't generate task id");
        }
    }
    
    /**
     * Generates a task Id. The algorithm involves a MD5 digest based on: the publishing target, the current system time
     * and an incrementing counter
     * 
     * @param targetPath the path to use in generating the task id. 
     * @return the task Id
     */
    public static synchronized String generateTaskId(String targetPath) {
        try {
            // Same algorithm as the overload above, on a plain path.
            byte[] publishTargetPathBytes = targetPath.getBytes("UTF-8");

            String currentTimeStr = new Long(System.currentTimeMillis()).toString();

            byte[] currentTimeBytes = currentTimeStr.getBytes("UTF-8");

            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(publishTargetPathBytes);
            digest.update(currentTimeBytes);
            digest.update(getBytes(s_taskIdSeed++));
            byte[] hash = digest.digest();

            return TaskIdGenerator.toHex(hash);
        } catch (UnsupportedEncodingException unse) {
            log.debug("generateTaskId", "UTF-8 not supported", unse);
            throw new IllegalStateException("Can't generate task id");
        } catch (RuntimeException re) {
            log.debug("generateTaskId", "unable to generate task Id", re);
            throw new IllegalStateException("Can't generate task id");
        } catch (NoSuchAlgorithmException nsae) {
            log.debug("generateTaskId", "no such algorithm", nsae);
            throw new IllegalStateException("Can't generate task id");
        }

    }

    /**
     * Return a four byte array representing the value of the specified int.
     */
    private static byte[] getBytes(int i) {
        int off = 0;
        int mask = 0xFF;
        int shift = 24;
        byte[] b = new byte[4];
        while (off < 4) {
            // Big-endian order: 0x01020304 gives {1, 2, 3, 4}. The shift binds tighter than &, so
            // each byte is shifted down before masking.
            b[off] = (byte) (mask & i >> shift);
            off++;
            shift -= 8;
        }
        return b;
    }

    /**
     * Converts the bytes to a lowercase hex string, two digits per byte.
     * 
     * @param data
     *            the bytes to convert
     * @return the hex string
     */
    public static String toHex(byte[] data) {
        StringBuffer buffer = new StringBuffer();
        String tmp = null;
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xff stops a negative byte from sign-extending: (byte) -1 gives "ff",
            // not "ffffffff".
            tmp = Integer.toHexString(0xff & data[i]);
            // Pads single digits so every byte is exactly two characters, e.g. 0x0a gives "0a".
            if (tmp.length() < 2) {
                buffer.append('0');
            }
            buffer.append(tmp);
        }
        return buffer.toString();
    }

}
