package au.com.melmeren.point.net.engine;

import au.com.melmeren.geometry.shapes.ShapeProvider;
import au.com.melmeren.trigger.Evaluable;
import au.com.melmeren.engine.rules.core.RuleDefinition;

import java.util.ArrayList;

class SessionData2
{
    private ArrayList<RuleDefinition> entries;
    private Evaluable config;
    private ShapeProvider source;

    public SessionData2(ArrayList<RuleDefinition> entries, Evaluable config, ShapeProvider source)
    {
        this.entries = entries;
        this.config = config;
        this.source = source;
    }

    ShapeProvider getSource() { return source; }
    Evaluable getConfig() { return config; }
    ArrayList<RuleDefinition> getEntries() { return entries; }
}
