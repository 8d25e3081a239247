/*
 * An empty class: it declares no fields or methods, only Java's implicit default constructor.
 */
package com.example.tongxinyuan.entry;

public class MessageSendEntry {
}
