/*
 * Turns the drawing calls of the shared rendering machinery into DXF text instead of pixels. Each
 * create method converts meter coordinates to the user's chosen length unit, then appends a LINE,
 * CIRCLE, ARC or TEXT entity to the dxf buffer as group-code/value line pairs. Line-based entities
 * also record their brush by key in keyToBrushLine. Ellipses and areas are broken into straight
 * segments through createLine. getDxf then builds the final text from a comment header, a TABLES
 * section with one LTYPE per recorded brush key, and the buffered ENTITIES section, so it must run
 * after all drawing is done. Colors are snapped to the nearest entry of a fixed indexed palette.
 */
package se.privafen.ctrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.privafen.how.Tools;
import se.privafen.ui.BrushLine;
import se.privafen.ui.BrushText;
import se.privafen.ui.ContextDraw;
import se.privafen.ui.RgbColor;
import se.privafen.what.Board;
import se.privafen.what.BoardItem;
import se.privafen.what.Point;
import se.privafen.what.ValueTypeLength;

// This doesn't really fit within a View and Window architecture, 
// but is implemented as a pretend to please the complete machinery and its 
// general APIs
public class ViewAndWindowImageDxf extends ViewAndWindowImageAbstract {

    /**
     * Factor applied to the brush text height; it gives both the written text height (group 40)
     * and the base unit of the width estimate in measureTextWidthDraw.
     */
    private static final double TEXT_SCALE_HEIGHT = 0.7;
    /**
     * Estimated width of one ordinary character, as a fraction of the scaled text height.
     */
    private static final double TEXT_NUMBER_WIDTH = 0.92;
    /**
     * Estimated width of a dot character, as a fraction of the scaled text height.
     */
    private static final double TEXT_DOT_WIDTH = 0.5;
    /**
     * Built lazily on the first getAutoCadColor call and shared by all instances afterwards. Its
     * list index equals the row index in AUTOCAD_COLOR, and that index is the color number written
     * to the DXF.
     */
    public static List<RgbColor> DXF_COLORS = null;
    /**
     * Each row is tab-separated, and getAutoCadColor reads only the fields at positions 4, 5 and
     * 6, as decimal integers. Row order matters because a row's position becomes the color number
     * written for it.
     */
    public static final String[] AUTOCAD_COLOR = {
        //                 0    Black
        "0\t0\t0\t0\t0\t0\t0",
        //                 1    Red
        "FF\t0\t0\t1\t255\t0\t0",
        //                 2    yellow
        "FF\tFF\t0\t2\t255\t255\t0",
        //                 3    green
        "0\tFF\t0\t3\t0\t255\t0",
        //                 4    cyan
        "0\tFF\tFF\t4\t0\t255\t255",
        //                 5    blue
        "0\t0\tFF\t5\t0\t0\t255",
        //                 6    magenta
        "FF\t0\tFF\t6\t255\t0\t255",
        //                 7    white
        "FF\tFF\tFF\t7\t255\t255\t255",
        //                 8    gray
        "41\t41\t41\t8\t65\t65\t65",
        //                 9    grey
        "80\t80\t80\t9\t128\t128\t128",
        "FF\t0\t0\t10\t255\t0\t0",
        "FF\tAA\tAA\t11\t255\t170\t170",
        "BD\t0\t0\t12\t189\t0\t0",
        "BD\t7E\t7E\t13\t189\t126\t126",
        "81\t0\t0\t14\t129\t0\t0",
        "81\t56\t56\t15\t129\t86\t86",
        "68\t0\t0\t16\t104\t0\t0",
        "68\t45\t45\t17\t104\t69\t69",
        "4F\t0\t0\t18\t79\t0\t0",
        "4F\t35\t35\t19\t79\t53\t53",
        "FF\t3F\t0\t20\t255\t63\t0",
        "FF\tBF\tAA\t21\t255\t191\t170",
        "BD\t2E\t0\t22\t189\t46\t0",
        "BD\t8D\t7E\t23\t189\t141\t126",
        "81\t1F\t0\t24\t129\t31\t0",
        "81\t60\t56\t25\t129\t96\t86",
        "68\t19\t0\t26\t104\t25\t0",
        "68\t4E\t45\t27\t104\t78\t69",
        "4F\t13\t0\t28\t79\t19\t0",
        "4F\t3B\t35\t29\t79\t59\t53",
        "FF\t7F\t0\t30\t255\t127\t0",
        "FF\tD4\tAA\t31\t255\t212\t170",
        "BD\t5E\t0\t32\t189\t94\t0",
        "BD\t9D\t7E\t33\t189\t157\t126",
        "81\t40\t0\t34\t129\t64\t0",
        "81\t6B\t56\t35\t129\t107\t86",
        "68\t34\t0\t36\t104\t52\t0",
        "68\t56\t45\t37\t104\t86\t69",
        "4F\t27\t0\t38\t79\t39\t0",
        "4F\t42\t35\t39\t79\t66\t53",
        "FF\tBF\t0\t40\t255\t191\t0",
        "FF\tEA\tAA\t41\t255\t234\t170",
        "BD\t8D\t0\t42\t189\t141\t0",
        "BD\tAD\t7E\t43\t189\t173\t126",
        "81\t60\t0\t44\t129\t96\t0",
        "81\t76\t56\t45\t129\t118\t86",
        "68\t4E\t0\t46\t104\t78\t0",
        "68\t5F\t45\t47\t104\t95\t69",
        "4F\t3B\t0\t48\t79\t59\t0",
        "4F\t49\t35\t49\t79\t73\t53",
        "FF\tFF\t0\t50\t255\t255\t0",
        "FF\tFF\tAA\t51\t255\t255\t170",
        "BD\tBD\t0\t52\t189\t189\t0",
        "BD\tBD\t7E\t53\t189\t189\t126",
        "81\t81\t0\t54\t129\t129\t0",
        "81\t81\t56\t55\t129\t129\t86",
        "68\t68\t0\t56\t104\t104\t0",
        "68\t68\t45\t57\t104\t104\t69",
        "4F\t4F\t0\t58\t79\t79\t0",
        "4F\t4F\t35\t59\t79\t79\t53",
        "BF\tFF\t0\t60\t191\t255\t0",
        "EA\tFF\tAA\t61\t234\t255\t170",
        "8D\tBD\t0\t62\t141\t189\t0",
        "AD\tBD\t7E\t63\t173\t189\t126",
        "60\t81\t0\t64\t96\t129\t0",
        "76\t81\t56\t65\t118\t129\t86",
        "4E\t68\t0\t66\t78\t104\t0",
        "5F\t68\t45\t67\t95\t104\t69",
        "3B\t4F\t0\t68\t59\t79\t0",
        "49\t4F\t35\t69\t73\t79\t53",
        "7F\tFF\t0\t70\t127\t255\t0",
        "D4\tFF\tAA\t71\t212\t255\t170",
        "5E\tBD\t0\t72\t94\t189\t0",
        "9D\tBD\t7E\t73\t157\t189\t126",
        "40\t81\t0\t74\t64\t129\t0",
        "6B\t81\t56\t75\t107\t129\t86",
        "34\t68\t0\t76\t52\t104\t0",
        "56\t68\t45\t77\t86\t104\t69",
        "27\t4F\t0\t78\t39\t79\t0",
        "42\t4F\t35\t79\t66\t79\t53",
        "3F\tFF\t0\t80\t63\t255\t0",
        "BF\tFF\tAA\t81\t191\t255\t170",
        "2E\tBD\t0\t82\t46\t189\t0",
        "8D\tBD\t7E\t83\t141\t189\t126",
        "1F\t81\t0\t84\t31\t129\t0",
        "60\t81\t56\t85\t96\t129\t86",
        "19\t68\t0\t86\t25\t104\t0",
        "4E\t68\t45\t87\t78\t104\t69",
        "13\t4F\t0\t88\t19\t79\t0",
        "3B\t4F\t35\t89\t59\t79\t53",
        "0\tFF\t0\t90\t0\t255\t0",
        "AA\tFF\tAA\t91\t170\t255\t170",
        "0\tBD\t0\t92\t0\t189\t0",
        "7E\tBD\t7E\t93\t126\t189\t126",
        "0\t81\t0\t94\t0\t129\t0",
        "56\t81\t56\t95\t86\t129\t86",
        "0\t68\t0\t96\t0\t104\t0",
        "45\t68\t45\t97\t69\t104\t69",
        "0\t4F\t0\t98\t0\t79\t0",
        "35\t4F\t35\t99\t53\t79\t53",
        "0\tFF\t3F\t100\t0\t255\t63",
        "AA\tFF\tBF\t101\t170\t255\t191",
        "0\tBD\t2E\t102\t0\t189\t46",
        "7E\tBD\t8D\t103\t126\t189\t141",
        "0\t81\t1F\t104\t0\t129\t31",
        "56\t81\t60\t105\t86\t129\t96",
        "0\t68\t19\t106\t0\t104\t25",
        "45\t68\t4E\t107\t69\t104\t78",
        "0\t4F\t13\t108\t0\t79\t19",
        "35\t4F\t3B\t109\t53\t79\t59",
        "0\tFF\t7F\t110\t0\t255\t127",
        "AA\tFF\tD4\t111\t170\t255\t212",
        "0\tBD\t5E\t112\t0\t189\t94",
        "7E\tBD\t9D\t113\t126\t189\t157",
        "0\t81\t40\t114\t0\t129\t64",
        "56\t81\t6B\t115\t86\t129\t107",
        "0\t68\t34\t116\t0\t104\t52",
        "45\t68\t56\t117\t69\t104\t86",
        "0\t4F\t27\t118\t0\t79\t39",
        "35\t4F\t42\t119\t53\t79\t66",
        "0\tFF\tBF\t120\t0\t255\t191",
        "AA\tFF\tEA\t121\t170\t255\t234",
        "0\tBD\t8D\t122\t0\t189\t141",
        "7E\tBD\tAD\t123\t126\t189\t173",
        "0\t81\t60\t124\t0\t129\t96",
        "56\t81\t76\t125\t86\t129\t118",
        "0\t68\t4E\t126\t0\t104\t78",
        "45\t68\t5F\t127\t69\t104\t95",
        "0\t4F\t3B\t128\t0\t79\t59",
        "35\t4F\t49\t129\t53\t79\t73",
        "0\tFF\tFF\t130\t0\t255\t255",
        "AA\tFF\tFF\t131\t170\t255\t255",
        "0\tBD\tBD\t132\t0\t189\t189",
        "7E\tBD\tBD\t133\t126\t189\t189",
        "0\t81\t81\t134\t0\t129\t129",
        "56\t81\t81\t135\t86\t129\t129",
        "0\t68\t68\t136\t0\t104\t104",
        "45\t68\t68\t137\t69\t104\t104",
        "0\t4F\t4F\t138\t0\t79\t79",
        "35\t4F\t4F\t139\t53\t79\t79",
        "0\tBF\tFF\t140\t0\t191\t255",
        "AA\tEA\tFF\t141\t170\t234\t255",
        "0\t8D\tBD\t142\t0\t141\t189",
        "7E\tAD\tBD\t143\t126\t173\t189",
        "0\t60\t81\t144\t0\t96\t129",
        "56\t76\t81\t145\t86\t118\t129",
        "0\t4E\t68\t146\t0\t78\t104",
        "45\t5F\t68\t147\t69\t95\t104",
        "0\t3B\t4F\t148\t0\t59\t79",
        "35\t49\t4F\t149\t53\t73\t79",
        "0\t7F\tFF\t150\t0\t127\t255",
        "AA\tD4\tFF\t151\t170\t212\t255",
        "0\t5E\tBD\t152\t0\t94\t189",
        "7E\t9D\tBD\t153\t126\t157\t189",
        "0\t40\t81\t154\t0\t64\t129",
        "56\t6B\t81\t155\t86\t107\t129",
        "0\t34\t68\t156\t0\t52\t104",
        "45\t56\t68\t157\t69\t86\t104",
        "0\t27\t4F\t158\t0\t39\t79",
        "35\t42\t4F\t159\t53\t66\t79",
        "0\t3F\tFF\t160\t0\t63\t255",
        "AA\tBF\tFF\t161\t170\t191\t255",
        "0\t2E\tBD\t162\t0\t46\t189",
        "7E\t8D\tBD\t163\t126\t141\t189",
        "0\t1F\t81\t164\t0\t31\t129",
        "56\t60\t81\t165\t86\t96\t129",
        "0\t19\t68\t166\t0\t25\t104",
        "45\t4E\t68\t167\t69\t78\t104",
        "0\t13\t4F\t168\t0\t19\t79",
        "35\t3B\t4F\t169\t53\t59\t79",
        "0\t0\tFF\t170\t0\t0\t255",
        "AA\tAA\tFF\t171\t170\t170\t255",
        "0\t0\tBD\t172\t0\t0\t189",
        "7E\t7E\tBD\t173\t126\t126\t189",
        "0\t0\t81\t174\t0\t0\t129",
        "56\t56\t81\t175\t86\t86\t129",
        "0\t0\t68\t176\t0\t0\t104",
        "45\t45\t68\t177\t69\t69\t104",
        "0\t0\t4F\t178\t0\t0\t79",
        "35\t35\t4F\t179\t53\t53\t79",
        "3F\t0\tFF\t180\t63\t0\t255",
        "BF\tAA\tFF\t181\t191\t170\t255",
        "2E\t0\tBD\t182\t46\t0\t189",
        "8D\t7E\tBD\t183\t141\t126\t189",
        "1F\t0\t81\t184\t31\t0\t129",
        "60\t56\t81\t185\t96\t86\t129",
        "19\t0\t68\t186\t25\t0\t104",
        "4E\t45\t68\t187\t78\t69\t104",
        "13\t0\t4F\t188\t19\t0\t79",
        "3B\t35\t4F\t189\t59\t53\t79",
        "7F\t0\tFF\t190\t127\t0\t255",
        "D4\tAA\tFF\t191\t212\t170\t255",
        "5E\t0\tBD\t192\t94\t0\t189",
        "9D\t7E\tBD\t193\t157\t126\t189",
        "40\t0\t81\t194\t64\t0\t129",
        "6B\t56\t81\t195\t107\t86\t129",
        "34\t0\t68\t196\t52\t0\t104",
        "56\t45\t68\t197\t86\t69\t104",
        "27\t0\t4F\t198\t39\t0\t79",
        "42\t35\t4F\t199\t66\t53\t79",
        "BF\t0\tFF\t200\t191\t0\t255",
        "EA\tAA\tFF\t201\t234\t170\t255",
        "8D\t0\tBD\t202\t141\t0\t189",
        "AD\t7E\tBD\t203\t173\t126\t189",
        "60\t0\t81\t204\t96\t0\t129",
        "76\t56\t81\t205\t118\t86\t129",
        "4E\t0\t68\t206\t78\t0\t104",
        "5F\t45\t68\t207\t95\t69\t104",
        "3B\t0\t4F\t208\t59\t0\t79",
        "49\t35\t4F\t209\t73\t53\t79",
        "FF\t0\tFF\t210\t255\t0\t255",
        "FF\tAA\tFF\t211\t255\t170\t255",
        "BD\t0\tBD\t212\t189\t0\t189",
        "BD\t7E\tBD\t213\t189\t126\t189",
        "81\t0\t81\t214\t129\t0\t129",
        "81\t56\t81\t215\t129\t86\t129",
        "68\t0\t68\t216\t104\t0\t104",
        "68\t45\t68\t217\t104\t69\t104",
        "4F\t0\t4F\t218\t79\t0\t79",
        "4F\t35\t4F\t219\t79\t53\t79",
        "FF\t0\tBF\t220\t255\t0\t191",
        "FF\tAA\tEA\t221\t255\t170\t234",
        "BD\t0\t8D\t222\t189\t0\t141",
        "BD\t7E\tAD\t223\t189\t126\t173",
        "81\t0\t60\t224\t129\t0\t96",
        "81\t56\t76\t225\t129\t86\t118",
        "68\t0\t4E\t226\t104\t0\t78",
        "68\t45\t5F\t227\t104\t69\t95",
        "4F\t0\t3B\t228\t79\t0\t59",
        "4F\t35\t49\t229\t79\t53\t73",
        "FF\t0\t7F\t230\t255\t0\t127",
        "FF\tAA\tD4\t231\t255\t170\t212",
        "BD\t0\t5E\t232\t189\t0\t94",
        "BD\t7E\t9D\t233\t189\t126\t157",
        "81\t0\t40\t234\t129\t0\t64",
        "81\t56\t6B\t235\t129\t86\t107",
        "68\t0\t34\t236\t104\t0\t52",
        "68\t45\t56\t237\t104\t69\t86",
        "4F\t0\t27\t238\t79\t0\t39",
        "4F\t35\t42\t239\t79\t53\t66",
        "FF\t0\t3F\t240\t255\t0\t63",
        "FF\tAA\tBF\t241\t255\t170\t191",
        "BD\t0\t2E\t242\t189\t0\t46",
        "BD\t7E\t8D\t243\t189\t126\t141",
        "81\t0\t1F\t244\t129\t0\t31",
        "81\t56\t60\t245\t129\t86\t96",
        "68\t0\t19\t246\t104\t0\t25",
        "68\t45\t4E\t247\t104\t69\t78",
        "4F\t0\t13\t248\t79\t0\t19",
        "4F\t35\t3B\t249\t79\t53\t59",
        "33\t33\t33\t250\t51\t51\t51",
        "50\t50\t50\t251\t80\t80\t80",
        "69\t69\t69\t252\t105\t105\t105",
        "82\t82\t82\t253\t130\t130\t130",
        "BE\tBE\tBE\t254\t190\t190\t190",
        "FF\tFF\tFF\t255\t255\t255\t255\t"
    };
    /**
     * Reset to zero when each board item starts, and incremented once per LINE, CIRCLE, ARC or
     * TEXT entity written.
     */
    private int itemCount;
    /**
     * Brushes that entities reference by line-type name. A later brush with the same key replaces
     * the earlier one, so each key yields exactly one LTYPE entry. Because this is a HashMap, the
     * order of LTYPE entries in the output is unspecified.
     */
    private Map<String, BrushLine> keyToBrushLine = new HashMap<String, BrushLine>();
    /**
     * Entity text accumulated by every create call. It is never cleared, so drawing again on the
     * same instance appends to the earlier output.
     */
    private StringBuffer dxf = new StringBuffer();

    /**
     * Uses the width and height of the box surrounding all board items as the view size passed to
     * the superclass; the board itself is not stored.
     */
    public ViewAndWindowImageDxf(Container container, Board board) {
        super(container, (float) board.getBoardItems().getDimensionSurroundingAllItems().getWidth(), (float) board.getBoardItems().getDimensionSurroundingAllItems().getHeight());
    }

    @Override
    public boolean shouldButtonsBeDrawn() {
        return false;
    }

    /**
     * Fixed scale for this export view, independent of any screen.
     */
    @Override
    public float getDotsForOneMmOnScreen() {
        return 50;
    }

    /**
     * Builds new text on each call from the current state, in the order header, tables, entities.
     * The tables come from keyToBrushLine, which only the create calls fill, so calling this
     * before drawing yields an empty LTYPE table and no entities.
     */
    public String getDxf() {
        StringBuffer sb = new StringBuffer();
        addSectionHeader(sb);
        addSectionTables(sb);
        addSectionEntities(sb);
        return sb.toString();
    }

    /**
     * Group code 999 marks a comment in DXF; only this comment pair is written here, with no
     * HEADER section.
     */
    private void addSectionHeader(StringBuffer sb) {
        sb.append("999").append("\n");
        sb.append("DXF created from Privafen").append("\n");
    }

    /**
     * Writes a TABLES section that contains only the LTYPE table. Every brush recorded by
     * addLineType gets an entry, so every group-6 name used by an entity is defined here.
     */
    private void addSectionTables(StringBuffer sb) {
        sb.append("0").append("\n");
        sb.append("SECTION").append("\n");
        sb.append("2").append("\n");
        sb.append("TABLES").append("\n");

        sb.append("0").append("\n");
        sb.append("TABLE").append("\n");
        sb.append("2").append("\n");
        sb.append("LTYPE").append("\n");
        sb.append("70").append("\n");
        sb.append("1").append("\n");

        // The entry name in group 2 is the brush key, the same string addLineType writes after
        // group 6. Group 3 carries the line type's name as a description, and group 72 with value
        // 65 is the alignment code, which is the character 'A'.
        for (String brushKey : keyToBrushLine.keySet()) {
            BrushLine brush = keyToBrushLine.get(brushKey);

            sb.append("0").append("\n");
            sb.append("LTYPE").append("\n");
            sb.append("2").append("\n");
            sb.append(brushKey).append("\n");
            sb.append("70").append("\n");
            sb.append("0").append("\n");
            sb.append("3").append("\n");
            sb.append(brush.getLineType().getName()).append("\n");
            sb.append("72").append("\n");
            sb.append("65").append("\n");

            // Without a draw pattern the line type is written as solid, with zero elements and
            // zero total length.
            if (brush.getPatternDraw() == null) {
                sb.append("73").append("\n");
                sb.append("0").append("\n");
                sb.append("40").append("\n");
                sb.append("0.000000").append("\n");
            } else {
                // With a pattern, group 73 holds the element count and group 40 the total length
                // taken from getPatternDrawLength, followed by one group-49 pair per element.
                float[] pattern = brush.getPatternDraw();
                sb.append("73").append("\n");
                sb.append(pattern.length).append("\n");
                sb.append("40").append("\n");
                sb.append(Float.toString(brush.getPatternDrawLength())).append("\n");
                for (int i = 0; i < pattern.length; i++) {
                    sb.append("49").append("\n");
                    double value = pattern[i];
                    // Even positions are dashes, written as positive values, and odd positions are
                    // gaps, written as negative values as DXF expects. For example, the pattern
                    // {3, 1} becomes 49 3.0 and then 49 -1.0.
                    if (i % 2 == 0) {
                        sb.append(Float.toString((float) value)).append("\n");
                    } else {
                        sb.append(Float.toString((float) -value)).append("\n");
                    }
                }
            }

        }

        // Closes the LTYPE table first and then the TABLES section, which is the nesting order
        // they were opened in.
        sb.append("0").append("\n");
        sb.append("ENDTAB").append("\n");

        sb.append("0").append("\n");
        sb.append("ENDSEC").append("\n");
    }

    /**
     * Copies the buffered entities unchanged between the ENTITIES header and ENDSEC, then ends the
     * file with EOF.
     */
    private void addSectionEntities(StringBuffer sb) {
        sb.append("0").append("\n");
        sb.append("SECTION").append("\n");
        sb.append("2").append("\n");
        sb.append("ENTITIES").append("\n");

        sb.append(dxf);

        sb.append("0").append("\n");
        sb.append("ENDSEC").append("\n");
        sb.append("0").append("\n");
        sb.append("EOF").append("\n");
    }

    /**
     * Writes group 62 with the nearest palette index for the color. It attaches to whichever
     * entity was appended last, so it must follow that entity's other codes.
     */
    private void addColor(RgbColor color) {
        dxf.append("62").append("\n");
        dxf.append(getAutoCadColor(color)).append("\n");
    }

    /**
     * Records the brush for the LTYPE table and references it from the current entity through
     * group 6. Both places use getKey, which keeps the entity's reference and the table entry's
     * name equal.
     */
    private void addLineType(BrushLine brushLine) {
        String key = brushLine.getKey();
        keyToBrushLine.put(key, brushLine);

        dxf.append("6").append("\n");
        dxf.append(key).append("\n");
    }

    /**
     * Starts a fresh per-item entity count for each board item.
     */
    @Override
    public void startCreatingScreenItem(BoardItem boardItem) {
        itemCount = 0;
    }

    /**
     * Nothing is left to finish here, because every entity is appended to the buffer as soon as it
     * is created.
     */
    @Override
    public void doneCreatingScreenItem(BoardItem boardItem) {
    }

    /**
     * Estimates width without font metrics, in the same units as the brush height. With height 10,
     * h = 7, so "125" gives 3 × 7 × 0.92 = 19.32. "12.5" gives 3 × 7 × 0.92 + 0.5 × 7 = 22.82.
     * Only one dot is counted, however many the text contains.
     */
    @Override
    public double measureTextWidthDraw(ContextDraw contextDraw, BrushText brushText, String text) {
        double textHeight = brushText.getHeightDraw() * TEXT_SCALE_HEIGHT;
        return text.indexOf(".") >= 0
                ? (text.length() - 1) * textHeight * TEXT_NUMBER_WIDTH + TEXT_DOT_WIDTH * textHeight
                : text.length() * textHeight * TEXT_NUMBER_WIDTH;
    }

    @Override
    public void createLine(ContextDraw context, Point p1, Point p2, BrushLine brushLine) {
        itemCount++;
        // The unit comes from the container's interaction settings, so the same drawing exports
        // with different numbers when the chosen length type changes.
        ValueTypeLength lt = getContainer().getInteractionSettings().getLengthType();
        double x1 = lt.convertFromMeterToTypeAndDouble(p1.x());
        double y1 = lt.convertFromMeterToTypeAndDouble(p1.y());
        double x2 = lt.convertFromMeterToTypeAndDouble(p2.x());
        double y2 = lt.convertFromMeterToTypeAndDouble(p2.y());

        // Every entity goes on layer "0" (group 8) with z fixed at 0.0. Groups 10/20/30 hold the
        // start point and 11/21/31 the end point.
        dxf.append("0").append("\n");
        dxf.append("LINE").append("\n");
        dxf.append("8").append("\n");
        dxf.append("0").append("\n");
        dxf.append("10").append("\n");
        dxf.append(x1).append("\n");
        dxf.append("20").append("\n");
        dxf.append(y1).append("\n");
        dxf.append("30").append("\n");
        dxf.append("0.0").append("\n");
        dxf.append("11").append("\n");
        dxf.append(x2).append("\n");
        dxf.append("21").append("\n");
        dxf.append(y2).append("\n");
        dxf.append("31").append("\n");
        dxf.append("0.0").append("\n");
        // The line type and color must come after the coordinates, since both helpers append to
        // the same entity.
        addLineType(brushLine);
        addColor(brushLine.getRgbColor());
    }

    /**
     * Selection markers produce no output.
     */
    @Override
    public void createSelectPoint(ContextDraw context, Point center, double radius, BrushLine brushLine) {
        // Discard
    }

    /**
     * Writes a CIRCLE whose center and radius are converted with the same length type, so the
     * circle keeps its proportions in the exported unit.
     */
    @Override
    public void createCircle(ContextDraw context, Point center, double radius, BrushLine brushLine) {
        itemCount++;
        ValueTypeLength lt = getContainer().getInteractionSettings().getLengthType();
        double x = lt.convertFromMeterToTypeAndDouble(center.x());
        double y = lt.convertFromMeterToTypeAndDouble(center.y());
        double r = lt.convertFromMeterToTypeAndDouble(radius);

        dxf.append("0").append("\n");
        dxf.append("CIRCLE").append("\n");
        dxf.append("8").append("\n");
        dxf.append("0").append("\n");
        dxf.append("10").append("\n");
        dxf.append(x).append("\n");
        dxf.append("20").append("\n");
        dxf.append(y).append("\n");
        dxf.append("30").append("\n");
        dxf.append("0.0").append("\n");
        dxf.append("40").append("\n");
        dxf.append(r).append("\n");
        addLineType(brushLine);
        addColor(brushLine.getRgbColor());
    }

    /**
     * Points produce no output.
     */
    @Override
    public void createPoint(ContextDraw context, Point center, double radius, BrushLine brushLine) {
        // Discard
    }

    /**
     * Writes an ARC whose angles are converted from radians to degrees. The end angle is start
     * plus sweep: a start of π/2 with a sweep of π/2 gives 90 and 180.
     */
    @Override
    public void createArc(ContextDraw context, se.privafen.what.Arc arc, BrushLine brushLine) {
        itemCount++;
        ValueTypeLength lt = getContainer().getInteractionSettings().getLengthType();
        Point center = arc.getCenter();
        double x = lt.convertFromMeterToTypeAndDouble(center.x());
        double y = lt.convertFromMeterToTypeAndDouble(center.y());
        double r = lt.convertFromMeterToTypeAndDouble(arc.getRadius());

        dxf.append("0").append("\n");
        dxf.append("ARC").append("\n");
        dxf.append("8").append("\n");
        dxf.append("0").append("\n");
        dxf.append("10").append("\n");
        dxf.append(x).append("\n");
        dxf.append("20").append("\n");
        dxf.append(y).append("\n");
        dxf.append("30").append("\n");
        dxf.append("0.0").append("\n");
        dxf.append("40").append("\n");
        dxf.append(r).append("\n");
        dxf.append("50").append("\n");
        dxf.append(arc.getStartAngle() * 180 / Math.PI).append("\n");
        dxf.append("51").append("\n");
        dxf.append((arc.getSweepAngle() + arc.getStartAngle()) * 180 / Math.PI).append("\n");
        addLineType(brushLine);
        addColor(brushLine.getRgbColor());
    }

    /**
     * Approximates the ellipse with line segments created through createLine, so each segment is
     * counted and carries the brush's line type and color.
     */
    @Override
    public void createEllipse(ContextDraw context, se.privafen.what.Ellipse ellipse, BrushLine brush) {
        // The ellipse is approximated by line segments of about 10 degrees each
        double startAngle = 0;
        double sweepAngle = 2 * Math.PI;
        // A complete ellipse covers 0 to 2π; a partial one uses its arc-space start and sweep
        // angles.
        if (!ellipse.isComplete()) {
            startAngle = ellipse.getStartArcSpaceAngle();
            sweepAngle = ellipse.getSweepArcSpaceAngle();
        }

        double approxRadStep = Tools.convertToRadians(10);
        // Dividing by 10° and adding one keeps each segment at or under 10°. For example, a 25°
        // sweep gives 2 + 1 = 3 steps of about 8.33° each. A zero sweep still gives one step,
        // producing a zero-length line.
        int steps = (int) (sweepAngle / approxRadStep) + 1;
        double step = sweepAngle / steps;

        for (int i = 0; i < steps; i++) {
            double angle0 = i * step + startAngle;
            // Each point is built in arc space: the unit x vector is scaled to the radius, rotated
            // to the angle and moved to the center. transformToNormalSpace then maps it back into
            // drawing coordinates.
            Point point0 = Point.UNITX.newLength(ellipse.getRadiusArcSpace()).newRotate(angle0).newAdd(ellipse.getCenter());
            point0 = ellipse.transformToNormalSpace(point0);
            // The end angle of one segment equals the start angle of the next, so consecutive
            // segments join.
            double angle1 = angle0 + step;
            Point point1 = Point.UNITX.newLength(ellipse.getRadiusArcSpace()).newRotate(angle1).newAdd(ellipse.getCenter());
            point1 = ellipse.transformToNormalSpace(point1);
            createLine(context, point0, point1, brush);
        }
    }

    /**
     * Writes a TEXT entity centered on the line, with its rotation and color. It gets no line-type
     * reference, so it adds nothing to keyToBrushLine.
     */
    @Override
    public void createTextOnLine(ContextDraw context, Point startAt, Point stopAt, String text, BrushText brushText) {
        itemCount++;
        double size = brushText.getHeightDraw();

        ValueTypeLength lt = getContainer().getInteractionSettings().getLengthType();
        // The width is in meter units, so it is applied before coordinates are converted to the
        // length type.
        double textWidth = measureTextWidthDraw(context, brushText, text);
        size = lt.convertFromMeterToTypeAndDouble(size * TEXT_SCALE_HEIGHT);

        // Shifts back from the midpoint by half the estimated width along the line's direction.
        // For startAt (0,0), stopAt (4,0) and width 2, v is (1,0) and the anchor is (1,0), which
        // centers the text on (2,0).
        Point v = stopAt.newSubtract(startAt).newLength(textWidth / 2.0);
        Point p = new Point((startAt.x() + stopAt.x()) / 2.0, (startAt.y() + stopAt.y()) / 2.0).newSubtract(v);
        double px = lt.convertFromMeterToTypeAndDouble(p.x());
        double py = lt.convertFromMeterToTypeAndDouble(p.y());
        // The direction's angle in radians becomes the group-50 rotation in degrees; a line
        // running straight up, at π/2, gives 90.
        double angle = stopAt.newSubtract(startAt).getAngle();

        dxf.append("0").append("\n");
        dxf.append("TEXT").append("\n");
        dxf.append("8").append("\n");
        dxf.append("0").append("\n");
        dxf.append("10").append("\n");
        dxf.append(px).append("\n");
        dxf.append("20").append("\n");
        dxf.append(py).append("\n");
        dxf.append("30").append("\n");
        dxf.append("0.0").append("\n");
        dxf.append("40").append("\n");
        dxf.append(size).append("\n");
        // Group 1 receives the text exactly as given.
        dxf.append("1").append("\n");
        dxf.append(text).append("\n");
        dxf.append("50").append("\n");
        dxf.append(180 * angle / Math.PI).append("\n");

        addColor(brushText.getRgbColor());
    }

    @Override
    public void createArea(ContextDraw context, List<Point> points, BrushLine brush) {
        // The area is exported as its closed outline of lines
        for (int i = 0; i < points.size(); i++) {
            Point start = points.get(i);
            Point end;
            if (i < points.size() - 1) {
                end = points.get(i + 1);
            } else {
                end = points.get(0);
            }
            createLine(context, start, end, brush);
        }
    }

    /**
     * The view size is fixed at 1 because no screen area is involved.
     */
    @Override
    public float getViewWidth() {
        return 1;
    }

    @Override
    public float getViewHeight() {
        return 1;
    }

    /**
     * Returns the index of the palette color closest to the given color according to
     * RgbColor.distance, after first building the palette on the first call.
     */
    public static int getAutoCadColor(RgbColor color) {
        if (DXF_COLORS == null) {
            DXF_COLORS = new ArrayList<RgbColor>();
            for (String s : AUTOCAD_COLOR) {
                String[] parts = s.split("\t");
                // Fields 4 to 6 are divided by 255 so that the palette components lie in 0 to 1
                // like those of RgbColor.
                double red = Integer.parseInt(parts[4]) / 255.0;
                double green = Integer.parseInt(parts[5]) / 255.0;
                double blue = Integer.parseInt(parts[6]) / 255.0;
                DXF_COLORS.add(new RgbColor(red, green, blue));
            }
        }
        // Find closest color
        double distance = Double.MAX_VALUE;
        int acadColor = 0;
        for (int i = 0; i < DXF_COLORS.size(); i++) {
            RgbColor iColor = DXF_COLORS.get(i);
            double iDistance = color.distance(iColor);
            // The strict less-than keeps the lowest index on ties. Rows 1 and 10 hold identical
            // values, so a color matching them returns 1.
            if (iDistance < distance) {
                acadColor = i;
                distance = iDistance;
            }
        }
        // White (7 and 255) is replaced by black
        if (acadColor == 7 || acadColor == 255) {
            acadColor = 0;
        }
        return acadColor;
    }

}
