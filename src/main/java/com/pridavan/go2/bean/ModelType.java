/*
 * Enumerates thirteen model kinds, with each constant spelled as it stands.
 */
package com.pridavan.go2.bean;

public enum ModelType {
    show, wall, quesion,quesion2, infinite, pages, tool, activity, recruit, vote, game, snapchat, essay
}
