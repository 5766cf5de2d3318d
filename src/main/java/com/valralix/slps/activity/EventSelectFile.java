package com.valralix.slps.activity;

import com.valralix.slps.Model.AttachmentsItems;
import com.valralix.slps.util.staticdata;

import java.util.ArrayList;

/**
 * AlertSelectFile for an event: the picked files go to staticdata.eventattechfile.
 */
public class EventSelectFile extends AlertSelectFile {

    @Override
    ArrayList<AttachmentsItems> files() {
        return staticdata.eventattechfile;
    }
}
