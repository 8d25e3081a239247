/*
 * Declares an empty class with no fields, accessors or behaviour.
 */
package com.example.tongxinyuan.entry;

public class GrowingPicEntry {

}
