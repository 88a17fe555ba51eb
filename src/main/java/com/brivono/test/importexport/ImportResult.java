package com.brivono.test.importexport;

import com.example.sharedlogic.models.LocationObject;

import java.util.List;

/**
 * What an import read: the file type found and the places parsed from it (null when nothing could be read).
 */
public class ImportResult {

    public int type;
    public List<LocationObject> data;
}
