/*
 * Stand-in for Samsung's android.app.SemStatusBarManager (not in AOSP), the "sem_statusbar" system service.
 * Only the called member. No such service runs on this host, so getSystemService("sem_statusbar") gives null
 * and callers skip it; an instance built here collapses nothing, as there is no Samsung status bar to collapse.
 */
package android.app;

public class SemStatusBarManager {
    public void collapsePanels() {
    }
}
