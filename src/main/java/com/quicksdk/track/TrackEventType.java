/*
 * Has no fields or methods, and Track does not refer to it.
 */
package com.quicksdk.track;

public class TrackEventType {

}
