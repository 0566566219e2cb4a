/*
 * Only fixes ZoomIconEvent's flag to false.
 */
package com.xiaopo.flying.sticker;

/**
 * Stand-in for the sticker library (not served): dragging this icon scales the current sticker
 * about its centre, without turning it.
 */
public class ScaleIconEvent extends ZoomIconEvent {
    public ScaleIconEvent() {
        super(false);
    }
}
