/*
 * Has no fields, so Gson produces an empty instance from any object.
 */
package com.dalmenia.betdroid_lib.initialize.loadtask.configs;

public class MgmDataConfig {
}
