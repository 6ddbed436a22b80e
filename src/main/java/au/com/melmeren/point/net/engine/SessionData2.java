package au.com.melmeren.point.net.engine;

import au.com.melmeren.geometry.shapes.ShapeProvider;
import au.com.melmeren.trigger.Evaluable;
import au.com.melmeren.trigger.model.rule.Rule;

import java.util.ArrayList;

class SessionData2
{
    private ArrayList<Rule> entries;
    private Evaluable config;
    private ShapeProvider source;

    public SessionData2(ArrayList<Rule> entries, Evaluable config, ShapeProvider source)
    {
        this.entries = entries;
        this.config = config;
        this.source = source;
    }

    ShapeProvider getSource() { return source; }
    Evaluable getConfig() { return config; }
    ArrayList<Rule> getEntries() { return entries; }
}
