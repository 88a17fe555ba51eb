/*
 * Subclasses AndroidX FileProvider unchanged, adding no behaviour of its own.
 */
package com.example.sharedlogic.util;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {}
