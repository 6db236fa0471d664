/*
 * Printer conditions, from idle or busy to fault states like paperJam.
 */
package com.ralrilin.kpp;

public enum EPrinterStatus
{
    idle,
    busy,
    disconnected,
    paperJam,
    outOfPaper,
    outOfRibbon,
    doorOpenned,
    unknownError,
}
