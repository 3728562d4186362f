package com.zalritor.core.infrastructure.events;

/**
 * Event ked ak doslo k stiahnutiu reklamnej hry
 *
 */
public class CrossAddDownloadEvent {

}
