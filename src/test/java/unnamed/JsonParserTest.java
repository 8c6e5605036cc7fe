package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private JsonSink sink() throws Exception {
        return new JsonSink(new File(folder.getRoot(), "table.json"));
    }

    private static String saved(JsonSink sink) throws Exception {
        return new String(Files.readAllBytes(sink.file.toPath()), "UTF-8");
    }

    @Test
    public void writesAnObjectAndAnArrayAndReadsThemBack() throws Exception {
        JsonSink sink = sink();
        JsonParser.writeObject(sink, JsonParser.parseObject(
                "{\"name\": \"Ann \\u00e9\\n\", list: [1, -2.5, true, null], nested: {'q': 'a\\\"b\\\\'}}"));
        String object = "{\"name\":\"Ann \u00e9\\u000a\",\"list\":[1,-2.5,true,null],\"nested\":{\"q\":\"a\\\"b\\\\\"}}\n";
        assertEquals(object, saved(sink));
        JsonParser.writeObject(sink, JsonParser.readObject(sink));
        assertEquals(object, saved(sink));
        assertNull(JsonParser.readArray(sink));

        Json.JsonArray list = new Json.JsonArray();
        list.add(new Json.JsonString("x"));
        list.add(new Json.JsonInt(3));
        JsonParser.writeArray(sink, list);
        JsonParser.writeArray(sink, JsonParser.readArray(sink));
        assertEquals("[\"x\",3]\n", saved(sink));
    }

    @Test
    public void readsTheLenientForms() throws Exception {
        JsonSink sink = sink();
        JsonParser.writeObject(sink, JsonParser.parseObject(
                "{a: word, b: 'true', c: \"false\", d: null, e: 2e3, f: 5E-2, g: 3000000000, h: 12.34, i, j: [1}"));
        assertEquals("{\"a\":\"word\",\"b\":\"true\",\"c\":\"false\",\"d\":null,\"e\":2000,\"f\":0.05,\"g\":3.0E9,"
                + "\"h\":12.34,\"i\":null,\"j\":null}\n", saved(sink));
        assertNull(JsonParser.parseObject("{a: 1"));
        assertNull(JsonParser.parseObject("[1]"));
    }

    @Test
    public void emptyRootsWriteEmptyWithAWarningAndAMissingFileReadsAsNull() throws Exception {
        JsonSink sink = sink();
        assertNull(JsonParser.readObject(sink));
        JsonParser.writeObject(sink, null);
        assertEquals("{}", saved(sink));
        JsonParser.writeArray(sink, null);
        assertEquals("[]", saved(sink));
        assertEquals("Saving empty property list.", ShadowLog.getLogsForTag("unnamed").get(1).msg);
    }
}
