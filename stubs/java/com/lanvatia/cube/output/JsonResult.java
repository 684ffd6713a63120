package com.lanvatia.cube.output;

/**
 * Stand-in for the speech-evaluation engine's result holder (JsonResult): the JSON text of one
 * evaluation, in the shape the caller's parsers read (see com.lanvatia.core.Scorer).
 */
public class JsonResult {

    private final String jsonText;

    public JsonResult(String jsonText) {
        this.jsonText = jsonText;
    }

    public String getJsonText() {
        return jsonText;
    }

    @Override
    public String toString() {
        return jsonText;
    }
}
