/*
 * Shows a paged help screen. `paint` draws a background image, a title, the help text clipped to a
 * box and a footer image, and then may lay one of two full-screen images over it. `drawText`
 * places characters in fixed-width cells and draws only the rows that fall on the current page.
 * While it draws, it also updates `pageCount`, which `handleKey` uses to limit `pageIndex` when
 * scrolling. `handleKey` steps `MenuScreen.helpPage` through the overlay images, and the right
 * soft key resets all paging state before leaving.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpScreen {
	/**
	 * In this text, `|` ends a line, `&` is skipped when drawing, and the character right after
	 * `[` switches the pen colour.
	 */
	private String helpText = "||[基本玩法]|玩家不能直接控制主角,但可以在主角通过的路径上放置各种道具,改变主角的状态及方向,帮助主角越过各种陷阱和地形,最终吃到大果冻,完成游戏.||[主角有三种状态]|[普通状态]遇到地图边缘自动小跳跃.|[大力水手状态]遇到地图边缘自动大跳跃.|[忍者神龟状态]遇到地图边缘转身往回走.||[游戏可以摆放多种道具]||[中果冻]|忍者神龟状态碰到会转身,普通状态碰到会推着走,大力水手状态碰到会吃掉并变成普通状态.|[河马]|可以吸收状态卡,中果冻,小果冻道具,然后喷射出去,使其可以飞的很远很高.|[手形光标]|用来放置道具和抓起放置好的道具放回道具栏.||[基本操作]|方向键或数字键[2,4,6,8]:移动屏幕或移动手形光标.|中间键或数字键[5]:调出道具板或确认选择.|左软键:播放或暂停游戏.|右软键:调出游戏菜单或取消选择.||[其他操作]|中间键或数字键[5]:游戏播放时镜头锁定主角.|道具操作:用手形光标放置在地图中的道具,可以随意移动或放回道具板(手形光标拿起道具时,按右软键取消选择,道具即消失出现在道具板中).|注意:地图中已事先放置好的道具不能移动不能放回道具板.||&";

	public static Image helpImage;

	public static Image footerImage;

	/**
	 * Zero-based page shown by `drawText`; each page moves the text up by one box height.
	 */
	private byte pageIndex;

	/**
	 * Index of the last page found so far; `paint` raises it while the user scrolls down.
	 */
	private byte pageCount;

	public HelpScreen() {

		try {
			MenuScreen.helpImage1 = Image.createImage("/help1.png");
			MenuScreen.helpImage2 = Image.createImage("/help2.png");
			helpImage = Image.createImage("/helpImage.png");
		} catch (Exception e) {
			System.out.println("noImage" + e.toString());
		}
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);

		g.setColor(0x00);
		g.drawImage(helpImage, 0, 0, 0);

		g.setColor(0x00);
		g.setFont(GameUtil.smallFont);
		g.drawString("帮助", (GameUtil.screenWidth - MainCanvas.charWidth * 2) / 2, 20 + 1,
				0);

		// The text box leaves 30 pixels at the top and a 50-pixel band at the bottom, which is
		// where the footer image is drawn.
		int height = GameUtil.screenHeight - 30 - 50;
		// 去掉帮助三个字的高度
		height = height - MainCanvas.lineHeight * 2;
		g.setFont(GameUtil.smallFont);
		drawText(g, helpText, 20, 25 + MainCanvas.lineHeight, GameUtil.screenWidth - 40,
				height);

		MainCanvas.paintCursor(g);

		g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);

		// footer bar
		try {
			if (footerImage == null) {
				footerImage = Image.createImage("/5.png");
			}
		} catch (Exception e) {
			System.out.println("noImage" + e.toString());
		}
		g.drawImage(footerImage,
				(GameUtil.screenWidth - footerImage.getWidth()) / 2,
				GameUtil.screenHeight - 50, 0);

		g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
		// Overlay images are drawn last so that they cover the whole help page.
		if (MenuScreen.helpPage == 1) {
			g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
			g.drawImage(MenuScreen.helpImage1, 0, 0, 0);
		} else if (MenuScreen.helpPage == 2) {
			g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
			g.drawImage(MenuScreen.helpImage2, 0, 0, 0);
		}
	}

	public void drawText(Graphics g, String text, int x, int y, int ww, int hh) {
		char[] cs = text.toCharArray();
		int px = 0;
		int py = y;
		final int h = MainCanvas.lineHeight;

		// Rounds the box height down to whole lines so no row is cut off; for example, `hh` 100
		// with a line height of 14 gives 7 lines, or 98 pixels.
		final int realH = hh / h * h;

		g.setClip(x, y, ww, realH);
		for (int i = 0; i < cs.length + 1; i++) {
			// Past the last character, if that row lies below this page's bottom edge, the text
			// goes on, so one more page becomes reachable.
			if (i == cs.length) {
				// 最后一个字
				if (py - pageIndex * realH > y + realH) {
					pageCount = (byte) (pageIndex + 1);
				}

				return;
			}

			// Wraps before a character would cross the box width.
			if (px + MainCanvas.charWidth > ww) {
				px = 0;
				py += h;
			}

			// 不显示&字符
			if (cs[i] == '&')
				continue;

			if (cs[i] == '|') {
				// Starts a new line only if the current one has text, so `||` gives no blank line.
				if (px != 0)
					py += h;
				px = 0;
				continue;
			}

			// Draws a character only when its whole row fits inside the current page window after
			// shifting up by `pageIndex * realH`.
			if (py - pageIndex * realH + h <= y + realH
					&& py - pageIndex * realH >= y) {
				// The key digits 2, 4, 5, 6 and 8 are drawn in red; the colour set here carries on
				// to the characters that follow.
				if (cs[i] == '2' || cs[i] == '4' || cs[i] == '6'
						|| cs[i] == '8' || cs[i] == '5')
					g.setColor(0xff0000);
				else if (i > 1) {
					if (cs[i - 1] == '[')
						g.setColor(0x00ffff);
					else if (cs[i] == ']')
						g.setColor(0xffffff);
				}
				g.drawChar(cs[i], x + px, py - pageIndex * realH, 0);
			}

			px += MainCanvas.charWidth;
		}
	}

	/**
	 * The right soft key returns to screen state 12 in a game or 3 otherwise. Up/2 and down/8
	 * scroll within `0..pageCount`, and select/5 cycles `helpPage` 0→1→2→0.
	 */
	public void handleKey(int key) {
		if (key == GameUtil.ACTION_SOFT_RIGHT) {
			if (MainCanvas.inGame)
				MainCanvas.screenState = 12;
			else
				MainCanvas.screenState = 3;

			pageIndex = 0;
			pageCount = 0;
			MenuScreen.helpPage = 0;
		} else if (key == GameUtil.ACTION_UP || key == GameUtil.KEY_2) {
			pageIndex--;
			if (pageIndex < 0)
				pageIndex = 0;
		} else if (key == GameUtil.ACTION_DOWN || key == GameUtil.KEY_8) {
			pageIndex++;
			if (pageIndex > pageCount)
				pageIndex = pageCount;
		} else if (key == GameUtil.ACTION_SELECT || key == GameUtil.KEY_5) {
			if (MenuScreen.helpPage == 0) {
				MenuScreen.helpPage = 1;
			} else if (MenuScreen.helpPage == 1) {
				MenuScreen.helpPage = 2;
			} else if (MenuScreen.helpPage == 2) {
				MenuScreen.helpPage = 0;
			}
		}
	}
}
