package com.belvarex.taskdo.cross;

public final class SectionInfo {

    /**
     * The group argument is not stored. count starts at 0 and expanded at false.
     */
    public SectionInfo(TaskGroup group) {
    }
    
    public int count;
    public boolean expanded;
}
