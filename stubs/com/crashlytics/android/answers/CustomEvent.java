// Stand-in for Answers' CustomEvent: a named event.
package com.crashlytics.android.answers;

public class CustomEvent {
    public final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}
