package com.pridatro.HgEngine;

/**
 * Runs a command typed into the console on the GL thread, through the engine's console-command native.
 */
class ConsoleCommandTask implements Runnable {
    final ConsoleView consoleView;
    private final String command;

    ConsoleCommandTask(ConsoleView consoleView, String command) {
        this.consoleView = consoleView;
        this.command = command;
    }

    public void run() {
        // Makes the native call on the calling thread, so this task must be queued to the GL
        // thread.
        HgGLSurfaceView.consoleCommand(command);
    }
}
