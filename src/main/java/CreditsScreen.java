/*
 * Draws a framed black text screen and pages through it: drawCredits paints the panel, lays the
 * static text out through drawWrappedText, then draws arrows for the pages that can be reached.
 * The static bytes pageIndex and pageCount are shared by drawing and key handling. drawWrappedText
 * raises pageCount as it draws, and handleKey moves pageIndex within 0..pageCount and clears both
 * on exit. Each page must therefore be drawn before handleKey can move past it.
 */
import javax.microedition.lcdui.Graphics;

public class CreditsScreen
{


    /**
     * As drawWrappedText reads it, '|' forces a line break and '&' is skipped without taking
     * space. Every other character, spaces included, takes one fixed-width cell, so a line holding
     * only a space shows as a blank row.
     */
    private static String infoText = "|开发公司：|星河游戏工作室|客服电话:|000-00000000|客服邮箱:|support@studio.example| " +
        "|制作小组:|策划(原案):张三|策划(执行):赵 六|美术:孙七|程序:周八|星河游戏工作室为《魔力贝贝2》的软件著作权人&";
    private static byte pageIndex; // current page index
    private static byte pageCount; // index of the last page

     // draw credits

    public static void drawCredits(Graphics g)
    {
        g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        g.setColor(0);
        g.fillRect(1, 1, GameUtil.screenWidth - 2, GameUtil.screenHeight - 2);
        g.setFont(GameUtil.smallFont);
        g.setColor(0xffffff);
        g.drawRect(1, 1, GameUtil.screenWidth - 2, GameUtil.screenHeight - 2);
        // The text box keeps a 15-pixel margin on each side, 210x290 with the default screen size.
        // This call must come before the arrow test below, because it can raise pageCount.
        drawWrappedText(g, infoText, 15, 15, GameUtil.screenWidth - 2 * 15, GameUtil.screenHeight - 2 * 15);
        g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        // Each arrow is a triangle centred vertically, with its tip 3 pixels in from the edge and
        // its base 6 pixels further in. It points right on the first page, left on the last, and
        // both ways in between; a single page gets no arrow.
        if(pageCount > 0)
            if(pageIndex == 0)
            {
                g.drawLine(GameUtil.screenWidth - 3, GameUtil.screenHeight / 2, GameUtil.screenWidth - 3 - 6, GameUtil.screenHeight / 2 + 3);
                g.drawLine(GameUtil.screenWidth - 3, GameUtil.screenHeight / 2, GameUtil.screenWidth - 3 - 6, GameUtil.screenHeight / 2 - 3);
                g.drawLine(GameUtil.screenWidth - 3 - 6, GameUtil.screenHeight / 2 - 3, GameUtil.screenWidth - 3 - 6, GameUtil.screenHeight / 2 + 3);
            } else
            if(pageIndex == pageCount)
            {
                g.drawLine(3, GameUtil.screenHeight / 2, 9, GameUtil.screenHeight / 2 + 3);
                g.drawLine(3, GameUtil.screenHeight / 2, 9, GameUtil.screenHeight / 2 - 3);
                g.drawLine(9, GameUtil.screenHeight / 2 - 3, 9, GameUtil.screenHeight / 2 + 3);
            } else
            {
                g.drawLine(GameUtil.screenWidth - 3, GameUtil.screenHeight / 2, GameUtil.screenWidth - 3 - 6, GameUtil.screenHeight / 2 + 3);
                g.drawLine(GameUtil.screenWidth - 3, GameUtil.screenHeight / 2, GameUtil.screenWidth - 3 - 6, GameUtil.screenHeight / 2 - 3);
                g.drawLine(GameUtil.screenWidth - 3 - 6, GameUtil.screenHeight / 2 - 3, GameUtil.screenWidth - 3 - 6, GameUtil.screenHeight / 2 + 3);
                g.drawLine(3, GameUtil.screenHeight / 2, 9, GameUtil.screenHeight / 2 + 3);
                g.drawLine(3, GameUtil.screenHeight / 2, 9, GameUtil.screenHeight / 2 - 3);
                g.drawLine(9, GameUtil.screenHeight / 2 - 3, 9, GameUtil.screenHeight / 2 + 3);
            }
    }

    // wrap text to fit in the given rectangle

    public static void drawWrappedText(Graphics g, String s, int x, int y, int width, int height)
    {
        char characters[] = s.toCharArray();
        int x_offset = 0;
        int y_offset = y;
        int line_height = MainCanvas.lineHeight;
        // Example: a height of 290 with a line height of 16 gives 18 whole lines, so each page is
        // 288 pixels tall.
        height = (height / line_height) * line_height;
        g.setClip(x, y, width, height);
        for(int k = 0; k < characters.length + 1; k++)
        {
            if(k == characters.length)
            {
                // Once the last character is reached, pageCount moves one page past the current
                // one only if text ran below this page, a last line that starts at its bottom edge
                // included. Later pages therefore become reachable one at a time as the reader
                // pages forward.
                if(y_offset - pageIndex * height >= y + height)
                    pageCount = (byte)(pageIndex + 1);
                return;
            }
            // Every character is taken as MainCanvas.charWidth wide, and the wrap test runs before
            // the marker checks.
            if(x_offset + MainCanvas.charWidth > width)
            {
                x_offset = 0;
                y_offset += line_height;
            }
            if(characters[k] == '&')
                continue;
            if(characters[k] == '|')
            {
                if(x_offset != 0)
                    y_offset += line_height;
                x_offset = 0;
            } else
            {
                // The text is laid out as one tall column and shifted up by pageIndex*height. A
                // character is drawn only when its whole line fits on the page, so no line is cut
                // between two pages.
                if((y_offset - pageIndex * height) + line_height <= y + height && y_offset - pageIndex * height >= y)
                    g.drawChar(characters[k], x + x_offset, y_offset - pageIndex * height, 0);
                x_offset += MainCanvas.charWidth;
            }
        }

    }

    // handle key input

    public static void handleKey(int keyCode)
    {
        if(keyCode == GameUtil.ACTION_SOFT_RIGHT)
        {
            // Leaving goes to state 12 from a game and to state 3 otherwise. Page state is
            // cleared, so the next visit starts at page 0 and counts its pages again.
            if(MainCanvas.inGame)
                MainCanvas.screenState = 12;
            else
                MainCanvas.screenState = 3;
            pageIndex = 0;
            pageCount = 0;
        } else
        if(keyCode == GameUtil.KEY_2 || keyCode == GameUtil.ACTION_UP || keyCode == GameUtil.KEY_4 || keyCode == GameUtil.ACTION_LEFT)
        {
            pageIndex--;
            if(pageIndex < 0)
                pageIndex = 0;
        } else
        if(keyCode == GameUtil.KEY_8 || keyCode == GameUtil.ACTION_DOWN || keyCode == GameUtil.KEY_6 || keyCode == GameUtil.ACTION_RIGHT)
        {
            pageIndex++;
            if(pageIndex > pageCount)
                pageIndex = pageCount;
        }
    }
}
