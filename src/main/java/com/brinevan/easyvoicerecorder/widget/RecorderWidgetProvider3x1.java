/*
 * Separate widget component for updateWidgets; all behaviour comes from the base class.
 */
package com.brinevan.easyvoicerecorder.widget;

public class RecorderWidgetProvider3x1 extends AbstractRecorderWidgetProvider {
}
