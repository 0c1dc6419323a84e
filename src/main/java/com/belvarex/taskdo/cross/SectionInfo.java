package com.belvarex.taskdo.cross;

public final class SectionInfo {

    /**
     * The group argument is not stored. row starts at 0 and checked at false.
     */
    public SectionInfo(TaskGroup group) {
    }
    
    public int row;
    public boolean checked;
}
