/*
 * Separate widget component for updateWidgets; all behaviour comes from the base class.
 */
package com.brinevan.easyvoicerecorder.widget;

public class RecorderWidgetProvider4x1 extends AbstractRecorderWidgetProvider {
}
