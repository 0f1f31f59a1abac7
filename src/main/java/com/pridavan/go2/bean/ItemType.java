package com.pridavan.go2.bean;

/**
 * @notes | item type
 */
public enum ItemType {
    /**
     * Renaming a constant changes name() and valueOf(), and reordering changes ordinal().
     */
    voice, face, picture, word
}
