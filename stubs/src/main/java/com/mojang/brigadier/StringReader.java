// Stand-in for Brigadier (not served by any registry here): a small working replacement, written from the mod's calls.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads a command line one argument at a time; arguments are split by single spaces. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }

    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || peek() != c) {
            throw new CommandSyntaxException("Expected '" + c + "' at: " + string.substring(0, cursor) + "<--[HERE]");
        }
        skip();
    }

    /**
     * Stops only at a space, unlike Brigadier, which also stops at any character outside letters,
     * digits, _ - . +.
     */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && peek() != ' ') {
            skip();
        }
        return string.substring(start, cursor);
    }

    /** A word, or a "quoted phrase" that may hold spaces. */
    public String readString() throws CommandSyntaxException {
        if (!canRead() || peek() != '"') {
            return readUnquotedString();
        }
        // Only double quotes without escapes; Brigadier also takes single quotes and backslash
        // escapes.
        int end = string.indexOf('"', cursor + 1);
        if (end < 0) {
            throw new CommandSyntaxException("Unclosed quoted string");
        }
        String text = string.substring(cursor + 1, end);
        cursor = end + 1;
        return text;
    }

    public int readInt() throws CommandSyntaxException {
        String token = readUnquotedString();
        try {
            return Integer.parseInt(token);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException(token.isEmpty() ? "Expected integer" : "Invalid integer '" + token + "'");
        }
    }

    public double readDouble() throws CommandSyntaxException {
        String token = readUnquotedString();
        try {
            return Double.parseDouble(token);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException(token.isEmpty() ? "Expected double" : "Invalid double '" + token + "'");
        }
    }
}
