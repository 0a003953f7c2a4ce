/*
 * Pairs a sub-realm name with a user name and converts the pair to and from a single string.
 * encode() writes a fixed header, the sub-realm's length, the sub-realm and the user name, joined
 * by ':'. parse() reads them back in that order, with skipSeparator() and ensureLength() rejecting
 * text that runs short or lacks a ':' where one is expected. Equality covers both fields, so a
 * parsed value equals the instance that produced its text.
 */
package com.norvono.ext.wasjaas.common;

import java.io.Serializable;

/**
 * This class is an abstraction that holds onto sub-realm/user-name 
 * information and can be encoded/decoded to/from strings.
 */
public class SubrealmUserName implements Serializable {

    private static final String HEADER = "com.norvono.wasjaas.subrealm";
    private static final char   SEPARATOR = ':';
    
    private String subrealmName;
    private String userName;

    /**
     * The sub-realm must be non-empty but the user name may be empty, which is what parse()
     * produces when nothing follows the last separator.
     */
    public SubrealmUserName(String subrealmName, String userName) throws NullPointerException, IllegalArgumentException {
        if ((subrealmName == null) || (userName == null)) {
            throw new NullPointerException(new StringBuffer().append("The specified sub-realm name and user name cannot be null.  subrealmName=[ ").append(subrealmName).append(" ], userName=[ ").append(userName).append(" ]").toString());
        }
        
        if (subrealmName.length() == 0) {
            throw new IllegalArgumentException("The specified subrealm name cannot be empty-string.");            
        }

        this.subrealmName = subrealmName;
        this.userName = userName;
    }
    
    public String getSubrealmName() {
        return this.subrealmName;
    }
            
    public String getUserName() {
        return this.userName;
    }

    
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        
        if (this == obj) {
            return true;
        }
        
        // An exact class match is required rather than instanceof, so a subclass instance never
        // equals a base-class instance.
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        SubrealmUserName otherSubrealmUserName = (SubrealmUserName) obj;
            
        String subrealmName = this.getSubrealmName();
        String otherSubrealmName = otherSubrealmUserName.getSubrealmName();
        
        if (subrealmName == null ? otherSubrealmName != null : subrealmName.equals(otherSubrealmName) == false) {
            return false;
        }
        
        
        String userName = this.getUserName();
        String otherUserName = otherSubrealmUserName.getUserName();
        
        if (userName == null ? otherUserName != null : userName.equals(otherUserName) == false) {
            return false;
        }

        return true;
    }

    /**
     * XOR of the two field hashes keeps objects that are equal under equals() hashing alike;
     * swapping the two values yields the same hash, which only adds collisions.
     */
    public int hashCode() {
        String subrealmName = this.getSubrealmName();
        String userName = this.getUserName();
        
        return subrealmName.hashCode() ^ userName.hashCode();
    }
    
    /**
     *  This method will return an encoded string representing the
     *  current object.
     * 
     * @return java.lang.String
     */
    public String encode() {
        String subrealmName = this.getSubrealmName();
        String userName = this.getUserName();
        
        // Format is HEADER:length:subrealm:user, e.g. sub-realm "east" and user "bob" give
        // "com.norvono.wasjaas.subrealm:4:east:bob". The length prefix lets parse() cut the
        // sub-realm by count, so either part may contain ':'.
        return new StringBuffer().append(HEADER).append(SEPARATOR).append(subrealmName.length()).append(SEPARATOR).append(subrealmName).append(SEPARATOR).append(userName).toString();
    }

    public String toString() {
        return this.encode();
    }
    
    public static SubrealmUserName parse(String encodedText) throws NullPointerException, IllegalArgumentException {
        if (encodedText == null) {
            throw new NullPointerException("The specified encoded text cannot be null.");
        }
        
        if (encodedText.startsWith(HEADER + SEPARATOR) == false) {
            throw new IllegalArgumentException(new StringBuffer().append("The specified encoded text is not properly formatted. encodedText=[ ").append(encodedText).append(" ]").toString());
        }
        
        char[] encodedChars = encodedText.toCharArray();
        // Trace for com.norvono.wasjaas.subrealm:4:east:bob: index starts at 28, the header
        // length, and the first separator moves it to 29. The digit loop collects 4 and stops at
        // 30, and the next separator moves it to 31. substring(31, 35) gives east, and after the
        // third separator the user name is bob, read from 36.
        int index = HEADER.length();
        
        index = skipSeparator(encodedText, index);
        
        StringBuffer lengthChars = new StringBuffer(10);  // an int has at most 10 digits
        
        // Only consecutive ASCII digits are read; a sign or any other character ends the run, so
        // text with no length leaves lengthChars empty.
        for (; index < encodedChars.length; ++index) {
            char encodedChar = encodedChars[index];
            
            if (encodedChar >= '0' && encodedChar <= '9') {
                lengthChars.append(encodedChar);
            }
            else{
                break;
            }
        }

        if (lengthChars.length() == 0) {
            throw new IllegalArgumentException(new StringBuffer().append("The specified encoded text is not properly formatted.  encodedText=[ ").append(encodedText).append(" ]").toString());
        }
        
        int length = 0;
                
        // A digit run too large for an int makes parseInt throw, and that is reported as the same
        // format error.
        try {
            length = Integer.parseInt(lengthChars.toString());
        }
        catch (Exception exception) {
            throw new IllegalArgumentException(new StringBuffer().append("The specified encoded text is not properly formatted.  encodedText=[ ").append(encodedText).append(" ]").toString());
        }
        
        index = skipSeparator(encodedText, index);
        // A length longer than the remaining text becomes an IllegalArgumentException here instead
        // of an index exception from substring.
        ensureLength(encodedText, index, length);
                
        String subrealmName = encodedText.substring(index, index + length);
        
        index += length;
        index = skipSeparator(encodedText, index);
        
        // Everything after the third separator is the user name, including any colons, and it may
        // be empty; a length of 0 gets this far but the constructor then rejects the empty
        // sub-realm.
        String userName = encodedText.substring(index);
        
        return new SubrealmUserName(subrealmName, userName);
    }

    /**
     * This fails only when fewer than length characters remain from index; index + length may
     * equal the string length, meaning the part ends exactly at the end of the text.
     */
    private static void ensureLength(String encodedText, int index, int length) throws IllegalArgumentException {
        if ((index + length) > encodedText.length()) {
            throw new IllegalArgumentException(new StringBuffer().append("The specified encoded text is not properly formatted.  encodedText=[ ").append(encodedText).append(" ], index=[ ").append(index).append(" ]").toString());                
        }
    }

    /**
     * A ':' is required at index, and the method returns the position just after it; at the end of
     * the text ensureLength reports the error before charAt could throw.
     */
    private static int skipSeparator(String encodedText, int index) throws IllegalArgumentException {
        ensureLength(encodedText, index, 1);
        
        if (encodedText.charAt(index) != SEPARATOR) {
            throw new IllegalArgumentException(new StringBuffer().append("The specified encoded text is not properly formatted.  encodedText=[ ").append(encodedText).append(" ], index=[ ").append(index).append(" ]").toString());                                
        }
        
        return index + 1;
    }
}
