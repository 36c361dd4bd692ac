/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.xz.rrx.activity.common;

public class VideoActivity
{
}
