/*
 * Round-trips a small tag tree through TagFactory's XML encoder and decoder, and checks that input
 * which is not XML fails with the parse exception.
 */
package se.privafen.io;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class TagFactoryTest {

    @Test
    public void treeSurvivesEncodeAndDecode() {
        Tag root = new Tag("Drawing", new Namespace("tns", "http://se.privafen"));
        root.getAttributes().put("version", "2.0");
        Tag text = new Tag("Text", new Namespace("tns", "http://se.privafen"));
        // The angle brackets, ampersand and quotes force the encoder to escape the value and the
        // decoder to restore it.
        text.getAttributes().put("text", "a <b> & \"c\"");
        root.addChild(text);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TagFactory.encodeToStream(root, out);

        Tag back = TagFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()), "x");
        assertEquals("Drawing", back.getName());
        assertEquals("http://se.privafen", back.getNamespace().getNamespace());
        assertEquals("2.0", back.getAttributes().get("version"));
        // Exactly one attribute means the namespace declaration written by the encoder does not
        // come back as an ordinary attribute.
        assertEquals(1, back.getAttributes().size());
        assertEquals("a <b> & \"c\"", back.getChildren().get(0).getAttributes().get("text"));
    }

    @Test(expected = PrivafenExceptionParsePrivafenFile.class)
    public void fileThatIsNotXmlGivesTheParseException() {
        // DXF-style text: the decoder must report it as PrivafenExceptionParsePrivafenFile rather
        // than let a lower-level exception escape.
        TagFactory.decodeStream(new ByteArrayInputStream("0\nLINE\n".getBytes(StandardCharsets.UTF_8)), "a.dxf");
    }
}
