import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {
	private Image crane1Image, crane2Image;
	private Image menuBgImage, boardBgImage, colourfulBgImage, anyKeyImage,
			bgImage;
	private MenuScreen menu;
	private Animator animator;
	private Board board;
	private GameController game;
	private FontLoader font;

	public final static byte[] KEY_TABLE;
	private Image border, header, headerRight, cachedImageB, imageHeart;
	private Image bambooImage, arrowSheetImage;
	// 游戏中的棋子
	private Image pieceSheetImage;
	private static Image[] pieceImages = new Image[24];
	/**
	 * All three arrays are indexed by the level number computed in refreshCalendarState and are
	 * saved together, in declaration order, as one record. The highest index reached is 426 + 31 =
	 * 457, within the 464 slots.
	 */
	private boolean[] placedFlags = new boolean[464];// 存储第几天
	private int[] dist = new int[464];// 月
	private int[] placedBooks = new int[464];// 年

	private Image imageWall, imageFloor, digitImage, digitSheet, handImage,
			imagePlayerB, eatImage, imageFont, menuSelectImage, menuFontImage,
			scrollImage, dotImage, bottomBar, imageCross, imageSmall,
			letSignImage, dialogImage, fanFontImage, fanSelectImage,
			blackBackground, cachedImageH, cachedImageI, cachedImageJ,
			listImage, levelImage, levelNumImage, imageTile24;

	private byte animFrame, keyLeft, coinCount, coinAmount, cursorA, cursorB,
			cursorC, dayOffset;
	private int month, currentIndex, year;

	private int cursorMax, itemCount, enemyCount;
	private int barPadding = 15;
	private int baseOffsetY = 10;

	private int cursorCol, cursorRow, animX, animY, animDx, animDy, blinkCounter;
	private boolean flagged;
	private boolean confirmRequested;
	private boolean autoMode;
	private boolean isDrawing;
	private boolean hasCoins;
	private boolean active;

	private static int baseTick;
	static boolean autoPlay;
	private static int baseScore, countdown;
	private boolean busy;
	private byte boardMode;
	private int offsetX = 72;
	private byte boardSide, cursorLevel;

	private boolean canJump;
	private boolean canDrop;

	private boolean blocked;
	private boolean blockedTurn;
	static boolean gameOver;
	private static Image[] pieceSheet = new Image[14];
	private int[][] grid;
	private static Image[] selectFrames;
	private int gridSize;

	static boolean exitRequested2 = false;
	private static boolean firstRun;

	private static boolean hasProgress = false;

	private byte fanIndex;
	private static byte state = -1, keyCode = 106;

	private void drawMovingPiece(Graphics graphics, Image pieceImage, int val,
			int animOffsetX, int animOffsetY, int frame) {
		int targetX, targetY, startX, startY, endX, endY, stepX, stepY;
		// Board squares are 18 px and the first drawn column and row are 3, so column 3 maps to x
		// = 5 + offsetX. The landing spot sits 16 px higher than the travelling piece.
		targetX = ((Board.col(val) - 3) * 18) + 5 + 2 + offsetX;
		targetY = ((Board.row(val) - 3) * 18) + 21 - 16 + baseOffsetY
				+ barPadding;
		startX = ((Board.col(Board.fromIndex(blinkCounter)) - 3) * 18) + 5
				+ offsetX;
		startY = ((Board.row(Board.fromIndex(blinkCounter)) - 3) * 18) + 21
				+ baseOffsetY + barPadding;
		endX = ((Board.col(Board.toIndex(blinkCounter)) - 3) * 18) + 5
				+ offsetX;
		endY = ((Board.row(Board.toIndex(blinkCounter)) - 3) * 18) + 21
				+ baseOffsetY + barPadding;

		stepX = 18;
		stepY = 18;
		// A move twice as tall as it is wide gets half the horizontal step so both axes arrive
		// together. For dx = 18 and dy = 36, after countdown 2 x has moved 9 * 2 = 18 and y has
		// moved 18 * 2 = 36.
		if (Math.abs(endY - startY) == Math.abs((endX - startX) << 1))
			stepX = 9;

		if (Math.abs(endY - startY) == Math.abs((endX - startX) >> 1))
			stepY = 9;

		// Each axis advances countdown steps toward the target, using only the sign of the
		// distance. Arrival needs exact equality, so countdown must land exactly on the step
		// count.
		if (endX - startX != 0) {
			startX = startX
					+ countdown
					* stepX
					* (((endX - startX) / stepX) / Math
							.abs(((endX - startX) / stepX)));
		}
		if (endY - startY != 0) {
			startY = startY
					+ countdown
					* stepY
					* (((endY - startY) / stepY) / Math
							.abs(((endY - startY) / stepY)));
		}

		if ((startX == endX) && (startY == endY)) {
			// 到达目地，画拖尾效果
			if (this.gridSize < grid.length - 1) {
				graphics.drawImage(pieceImage, targetX
						+ grid[++this.gridSize][0], targetY
						+ grid[this.gridSize][1], 0);
				graphics.drawImage(imageFont, targetX + grid[this.gridSize][0],
						targetY, 0);
				return;
			} else if (this.gridSize == grid.length - 1) {
				this.animX = this.animY = this.animDx = this.animDy = 0;
				blocked = true;
				if (frame == 0)
					blockedTurn = false;
				else if (frame == 1)
					canJump = false;
				this.gridSize = 0;

				return;
			}
		} else {
			graphics.drawImage(pieceImage, targetX, targetY, 0);
		}
	}

	private void drawPieceStyled(Graphics graphics, Image pieceImage, int val,
			int animOffsetX, int animOffsetY) {
		int offsetX, offsetY;
		offsetX = ((Board.col(val) - 3) * 18) + 5 + this.offsetX;
		offsetY = ((Board.row(val) - 3) * 18) + 21 - 18 + baseOffsetY
				+ barPadding;

		// pieceImage is a strip of four equal-width frames and boardMode picks one. Any value
		// outside 0..3 draws nothing.
		switch (this.boardMode) {
		case 0:
			ImageUtil.drawRegion(graphics, pieceImage, 0, 0,
					pieceImage.getWidth() >> 2, pieceImage.getHeight(),
					Sprite.TRANS_NONE, offsetX, offsetY, 0);
			return;
		case 1:
			ImageUtil.drawRegion(graphics, pieceImage, 1
					* (pieceImage.getWidth() >> 2), 0,
					pieceImage.getWidth() >> 2, pieceImage.getHeight(),
					Sprite.TRANS_NONE, offsetX, offsetY, 0);
			return;
		case 2:
			ImageUtil.drawRegion(graphics, pieceImage, 2
					* (pieceImage.getWidth() >> 2), 0,
					pieceImage.getWidth() >> 2, pieceImage.getHeight(),
					Sprite.TRANS_NONE, offsetX, offsetY, 0);
			return;
		case 3:
			ImageUtil.drawRegion(graphics, pieceImage, 3
					* (pieceImage.getWidth() >> 2), 0,
					pieceImage.getWidth() >> 2, pieceImage.getHeight(),
					Sprite.TRANS_NONE, offsetX, offsetY, 0);
			break;
		default:
			break;
		}
	}

	private void drawSelectedPiece(Graphics graphics, Image pieceImage,
			int val, int animOffsetX, int animOffsetY) {
		int targetX, targetY;

		targetX = ((Board.col(val) - 3) * 18) + 5 + animOffsetX + offsetX;
		targetY = ((Board.row(val) - 3) * 18) + 21 + animOffsetY
				+ baseOffsetY + barPadding;

		// Only the destination square of the move encoded in blinkCounter is animated from its
		// source square. Every other piece is drawn in place.
		if ((Board.toIndex(blinkCounter) == val) && (blinkCounter > 0)) {
			int offsetX, offsetY, endX, endY, moveX, moveY, stepX, stepY;

			offsetX = ((Board.col(Board.fromIndex(blinkCounter)) - 3) * 18)
					+ 5 + this.offsetX;
			offsetY = ((Board.row(Board.fromIndex(blinkCounter)) - 3) * 18)
					+ 5 + baseOffsetY + barPadding;
			endX = ((Board.col(Board.toIndex(blinkCounter)) - 3) * 18) + 5
					+ this.offsetX;
			endY = ((Board.row(Board.toIndex(blinkCounter)) - 3) * 18) + 5
					+ baseOffsetY + barPadding;
			stepX = 18;
			stepY = 18;
			// This uses the same half-step rule as drawMovingPiece, so both axes reach the target
			// on the same countdown.
			if (Math.abs(endY - offsetY) == Math.abs((endX - offsetX) << 1))
				stepX = 9;

			if (Math.abs(endY - offsetY) == Math.abs((endX - offsetX) >> 1))
				stepY = 9;

			if (endX - offsetX != 0) {
				moveX = offsetX
						+ countdown
						* stepX
						* (((endX - offsetX) / stepX) / Math
								.abs(((endX - offsetX) / stepX)));
			} else {
				moveX = offsetX;
			}

			if (endY - offsetY != 0) {
				moveY = offsetY
						+ countdown
						* stepY
						* (((endY - offsetY) / stepY) / Math
								.abs(((endY - offsetY) / stepY)));
			} else {
				moveY = offsetY;
			}

			if ((moveX == endX) && (moveY == endY)) {
				if (game.data.mode == 0)
					this.canDrop = true;
				// Clearing blinkCounter ends the move animation, so the next paint draws this
				// piece statically.
				this.busy = false;
				this.blinkCounter = 0;

				// Cell values 1..16 are pieces. If the cursor's cell no longer holds one, the
				// cursor moves to the nearest cell that does. At each distance the lower index is
				// tried first, and every 16th step also tries i * 16 cells away.
				if ((game.data.cells[this.cursorMax] <= 0)
						|| (game.data.cells[this.cursorMax] >= 17)) {
					// 光标所在格没有棋子时，移到最近的有棋子的格
					int j = this.cursorMax;
					for (int i = 1; i < game.data.cells.length; i++) {
						if ((j - i > 0) && (j - i < game.data.cells.length)
								&& (game.data.cells[j - i] > 0)
								&& (game.data.cells[j - i] < 17)) {
							this.cursorMax = j - i;
							break;
						}
						if ((j + i > 0) && (j + i < game.data.cells.length)
								&& (game.data.cells[j + i] > 0)
								&& (game.data.cells[j + i] < 17)) {
							this.cursorMax = j + i;
							break;
						}
						if (i % 16 == 0) {
							if ((j - (i << 4) > 0)
									&& (j - (i << 4) < game.data.cells.length)
									&& (game.data.cells[j - (i << 4)] > 0)
									&& (game.data.cells[j - (i << 4)] < 17)) {
								this.cursorMax = j - (i << 4);
								break;
							}
							if ((j + (i << 4) > 0)
									&& (j + (i << 4) < game.data.cells.length)
									&& (game.data.cells[j + (i << 4)] > 0)
									&& (game.data.cells[j + (i << 4)] < 17)) {
								this.cursorMax = j + (i << 4);
								break;
							}
						}
					}

					this.cursorCol = (Board.col(this.cursorMax) - 3);
					this.cursorRow = (Board.row(this.cursorMax) - 3);
				} else {
					this.cursorCol = (Board.col(this.cursorMax) - 3);
					this.cursorRow = (Board.row(this.cursorMax) - 3);
				}

				// Both a completed level in mode 0 with autoMode on and a pending confirmation
				// lead to state 103 with the start images reloaded. Any other arrival just
				// releases resources.
				if (game.data.isLevelComplete()
						&& (game.data.mode == 0)
						&& this.autoMode) {

					switchState(this.hasCoins, (byte) 103);
					releaseResources();
					loadStartImages();
				} else if (this.confirmRequested) {
					switchState(this.hasCoins, (byte) 103);
					releaseResources();
					loadStartImages();
				} else {
					releaseResources();
				}
			}

			// 画连线
			if (game.data.mode == 0) {
				graphics.setColor(0x757DD4);
				graphics.drawLine(offsetX + 11, offsetY + 11,
						moveX + 11, moveY + 11);
				graphics.drawLine(offsetX + 12, offsetY + 12,
						moveX + 12, moveY + 12);
			}

			graphics.drawImage(pieceImage, moveX + 2, moveY, 20);
			return;
		}
		graphics.drawImage(pieceImage, targetX, targetY, 0);
	}

	private void refreshCalendarState() {
		releaseMenuImages();
		if (this.blackBackground != null) {
			this.blackBackground = null;
		}
		if (this.cachedImageH != null) {
			this.cachedImageH = null;
		}
		if (this.cachedImageI != null) {
			this.cachedImageI = null;
		}
		if (this.cachedImageJ != null) {
			this.cachedImageJ = null;
		}
		if (this.cachedImageB != null) {
			this.cachedImageB = null;
		}

		System.gc();
		if (this.listImage == null) {
			this.listImage = ImageUtil
					.loadImage("/images/list.png");
		}
		if (this.levelImage == null) {
			this.levelImage = ImageUtil
					.loadImage("/images/level.png");
		}
		if (this.levelNumImage == null) {
			this.levelNumImage = ImageUtil
					.loadImage("/images/levelNum.png");
		}

		// 当前关卡在全部日期中的序号
		int j = 0;

		// The level number counts days from the first month in range. Each case adds the days of
		// the preceding months, for example December adds 31 + 30 = 61. With month 12 and
		// currentIndex - dayOffset = 4, j = 4 + 1 + 61 = 66. A year or month outside the cases
		// leaves j at 0.
		if (year == 2009) {
			switch (month) {
			case 10:
				j = (currentIndex - dayOffset + 1);
				break;
			case 11:
				j = (currentIndex - dayOffset + 1 + 31);
				break;
			case 12:
				j = (currentIndex - dayOffset + 1 + 61);
				break;
			default:
				break;
			}

		} else if (year == 2010) {
			switch (month) {
			case 1:
				j = (currentIndex - dayOffset + 1 + 92);
				break;
			case 2:
				j = (currentIndex - dayOffset + 1 + 123);
				break;
			case 3:
				j = (currentIndex - dayOffset + 1 + 151);
				break;
			case 4:
				j = (currentIndex - dayOffset + 1 + 182);
				break;
			case 5:
				j = (currentIndex - dayOffset + 1 + 212);
				break;
			case 6:
				j = (currentIndex - dayOffset + 1 + 243);
				break;
			case 7:
				j = (currentIndex - dayOffset + 1 + 273);
				break;
			case 8:
				j = (currentIndex - dayOffset + 1 + 304);
				break;
			case 9:
				j = (currentIndex - dayOffset + 1 + 335);
				break;
			case 10:
				j = (currentIndex - dayOffset + 1 + 365);
				break;
			case 11:
				j = (currentIndex - dayOffset + 1 + 396);
				break;
			case 12:
				j = (currentIndex - dayOffset + 1 + 426);
				break;
			default:
				break;
			}
		}
		// The reward added to baseScore depends on the mode. An already-flagged level adds nothing
		// when replayed. Level types 1, 2 and 3 add 10, 20 and 30 the first time, and an inactive
		// result adds 2.
		if ((this.flagged) && (this.animFrame != 0)) {
			if (this.active) {
				if (!this.placedFlags[j]) {
					if (LevelData.levelTypes[j] == 1)
						baseTick = (baseScore + 10);
					else if (LevelData.levelTypes[j] == 2)
						baseTick = (baseScore + 20);
					else if (LevelData.levelTypes[j] == 3) {
						baseTick = (baseScore + 30);
					}
				} else {
					baseTick = baseScore;
				}
			} else
				baseTick = (baseScore + 2);
		} else if ((this.flagged) && (this.animFrame == 0) && (this.active))
			baseTick = (baseScore + 10);
		else if (this.active) {
			// Each of the three cursors halves its bonus when set to 1, so this branch adds
			// between 2 + 3 + 4 = 9 and 4 + 6 + 8 = 18.
			if ((this.boardSide == 0) && (this.cursorLevel == 1)) {
				int k;
				int m;
				int n;

				if (this.cursorA == 1)
					k = 2;
				else {
					k = 4;
				}
				if (this.cursorB == 1)
					m = 3;
				else {
					m = 6;
				}
				if (this.cursorC == 1)
					n = 4;
				else {
					n = 8;
				}
				baseTick = (baseScore + k + m + n);
			} else if (((this.boardSide == 0) && (this.cursorLevel == 0))
					|| ((this.boardSide == 1) && (this.cursorLevel == 0))) {
				baseTick = (baseScore + 25);
			} else if ((this.boardSide == 1) && (this.cursorLevel == 1)) {
				baseTick = (baseScore + 15);
			}
		} else {
			baseTick = (baseScore + 2);
		}

		this.enemyCount = j;
		// Progress is written only for an active, flagged result, after the in-memory arrays are
		// updated.
		if (active && flagged) {
			this.placedFlags[this.enemyCount] = true;
			this.dist[this.enemyCount] = this.month;
			this.placedBooks[this.enemyCount] = this.year;
			try {
				// The record layout is 464 booleans, then 464 months as ints, then 464 years as
				// ints, giving 464 + 1856 + 1856 = 4176 bytes.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream((out));
				for (int m = 0; m < this.placedFlags.length; m++) {
					dos.writeBoolean(this.placedFlags[m]);
				}
				for (int m = 0; m < this.dist.length; m++) {
					dos.writeInt(this.dist[m]);
				}
				for (int m = 0; m < this.placedBooks.length; m++) {
					dos.writeInt(this.placedBooks[m]);
				}
				RecordStore db = RecordStore.openRecordStore("pass", true);
				// Only one record is kept. The first save adds it, and RecordStore gives the first
				// record id 1, which later saves overwrite.
				if (db.getNumRecords() > 0) {
					db.setRecord(1, out.toByteArray(), 0, out.toByteArray().length);
				} else {
					db.addRecord(out.toByteArray(), 0, out.toByteArray().length);
					System.out.println("保存---------" + db.getNumRecords());
				}

				dos.close();
				db.closeRecordStore();
			} catch (Exception e) {
				System.out.println("保存失败");
			}
		}

		// This always runs, even when nothing was saved, leaving the canvas in state 9.
		this.active = false;
		this.state = 9;
	}

	private void drawMenuBoard(Graphics graphics) {
		int k = 0;
		int m = 0;
		graphics.drawImage(menuBgImage, 0, 0 + barPadding, 0);
		graphics.drawImage(border, 0, 0, 0);
		graphics.drawImage(border, 0, 225, 0);
		graphics.drawImage(imageHeart, (320 - imageHeart.getWidth()) >> 1,
				14 + barPadding, 0);

		// Every bamboo except the selected one (keyLeft) sits at y 78. The selected one is drawn
		// raised at y 50 below.
		for (int n = 0; n < 8; n++) {
			if (n != this.keyLeft)
				graphics.drawImage(this.bambooImage, (bambooImage.getWidth() * n) + 18
						+ offsetX, 78 + barPadding, 0);
		}
		// Arrow frames 1..6 come from a six-column sheet. The extra x nudges are per frame and
		// differ slightly from the selected-arrow table below, so change the two together.
		for (int n = 1; n < 7; n++) {
			if (n != this.keyLeft) {
				if (n == 1)
					k = -1;
				if (n == 2)
					k = 2;
				if (n == 3)
					k = 5;
				if (n == 4)
					k = 7;
				if (n == 5)
					k = 10;
				if (n == 6)
					k = 14;
				ImageUtil.drawRegion(graphics, this.arrowSheetImage, (n - 1)
						* (arrowSheetImage.getWidth() / 6), 0, arrowSheetImage
						.getWidth() / 6, this.arrowSheetImage.getHeight(),
						Sprite.TRANS_NONE, ((n - 1) * (this.arrowSheetImage
								.getWidth() / 6)) + 36 + k + this.offsetX, 101 + barPadding,
						0);
			}
		}

		graphics.drawImage(this.bambooImage, (bambooImage.getWidth() * this.keyLeft) + 18
				+ offsetX, 50 + barPadding, 0);

		switch (this.keyLeft) {
		case 1:
			m = -1;
			break;
		case 2:
			m = 2;
			break;
		case 3:
			m = 5;
			break;
		case 4:
			m = 8;
			break;
		case 5:
			m = 10;
			break;
		case 6:
			m = 14;
			break;
		default:
			break;
		}
		ImageUtil.drawRegion(graphics, this.arrowSheetImage, (keyLeft - 1)
				* (this.arrowSheetImage.getWidth() / 6), 0, this.arrowSheetImage
				.getWidth() / 6, this.arrowSheetImage.getHeight(),
				Sprite.TRANS_NONE, ((keyLeft - 1) * (this.arrowSheetImage
						.getWidth() / 6)) + 36 + m + this.offsetX, 73 + barPadding,
				0);

		// The top half of bottomBar goes bottom-left and the lower half goes bottom-right on the
		// 320x240 screen.
		ImageUtil.drawRegion(graphics, this.bottomBar, 0, 0, this.bottomBar
				.getWidth(), this.bottomBar.getHeight() >> 1,
				Sprite.TRANS_NONE, 5, 240 - (this.bottomBar.getHeight() >> 1),
				0);
		ImageUtil.drawRegion(graphics, this.bottomBar, 0, this.bottomBar
				.getHeight() >> 1, this.bottomBar.getWidth(), this.bottomBar
				.getHeight() >> 1, Sprite.TRANS_NONE, 320
				- this.bottomBar.getWidth() - 5, 240 - (this.bottomBar
				.getHeight() >> 1), 0);
	}

	private void drawDialogScreen(Graphics graphics) {
		int j;
		drawGameBoard(graphics);
		graphics.drawImage(header, 0, 15, 0);
		graphics.drawImage(headerRight, 320 - headerRight.getWidth(), 15, 0);
		graphics.drawImage(border, 0, 0, 0);
		graphics.drawImage(border, 0, 225, 0);

		// KEY_TABLE marks which of the 256 cells lie on the board. Off-board cells and cells with
		// a value of zero or less are skipped.
		for (int i = 0; i < 256; i++) {
			if ((KEY_TABLE[i] == 0) || ((j = this.game.data.cells[i]) <= 0))
				continue;
			drawSelectedPiece(graphics, pieceImages[j], i, 2, -16);
		}

		int[] icons = { 0, 1, 2, 3, 5 };
		int[] flaggedIcons = { 0, 1, 2, 3, 4 };
		ImageUtil.drawRegion(graphics, dialogImage, 0, 0, dialogImage
				.getWidth(), dialogImage.getHeight(), Sprite.TRANS_NONE,
				(320 - dialogImage.getWidth()) >> 1,
				(240 - dialogImage.getHeight()) >> 1, 0);
		// itemCount is the revealed height of the selection image. It grows by 10 px per paint
		// until it reaches the full height, which unrolls the selection.
		ImageUtil.drawRegion(graphics, fanSelectImage, 0, 0, this.fanSelectImage
				.getWidth(), itemCount,
				Sprite.TRANS_NONE, this.fanIndex * 20 + 42 + offsetX, 68 + barPadding,
				0);

		itemCount += 10;
		if (itemCount >= this.fanSelectImage.getHeight())
			itemCount = this.fanSelectImage.getHeight();
		// fanFontImage holds six glyphs. A flagged result with a non-zero animFrame shows glyphs
		// 0..4, otherwise glyph 4 is swapped for glyph 5.
		if (flagged && animFrame != 0) {

			for (int i = 0; i < flaggedIcons.length; i++) {
				ImageUtil.drawRegion(graphics, fanFontImage, flaggedIcons[i]
						* (fanFontImage.getWidth() / 6), 0, fanFontImage
						.getWidth() / 6, fanFontImage.getHeight(),
						Sprite.TRANS_NONE, i * 20 + 40 + offsetX, 72 + barPadding,
						0);
			}
		} else {
			for (int i = 0; i < icons.length; i++) {
				ImageUtil.drawRegion(graphics, fanFontImage, icons[i]
						* (fanFontImage.getWidth() / 6), 0, fanFontImage
						.getWidth() / 6, fanFontImage.getHeight(),
						Sprite.TRANS_NONE, i * 20 + 40 + offsetX, 72 + barPadding,
						0);
			}
		}

		ImageUtil.drawRegion(graphics, this.bottomBar, 0, 0, this.bottomBar
				.getWidth(), this.bottomBar.getHeight() >> 1,
				Sprite.TRANS_NONE, 5, 240 - (this.bottomBar.getHeight() >> 1),
				0);
		ImageUtil.drawRegion(graphics, this.bottomBar, 0, this.bottomBar
				.getHeight() >> 1, this.bottomBar.getWidth(), this.bottomBar
				.getHeight() >> 1, Sprite.TRANS_NONE, 320
				- this.bottomBar.getWidth() - 5, 240 - (this.bottomBar
				.getHeight() >> 1), 0);
	}

	private void startGame() {
		this.cursorRow = this.cursorCol = 7;
		this.keyLeft = 1;
		this.coinAmount = 40;
		this.coinCount = 2;
		this.isDrawing = true;
		this.firstRun = true;
		this.hasProgress = false;
		// Images load only when null, so calling this again reuses what is still cached. The frame
		// and both signs load only together with the colourful background.
		if (this.colourfulBgImage == null) {
			this.colourfulBgImage = ImageUtil
					.loadImage("/images/colourfulgame.png");
			this.border = ImageUtil.loadImage("/images/frame.png");
			this.header = ImageUtil
					.loadImage("/images/leftSign.png");
			this.headerRight = ImageUtil
					.loadImage("/images/rightSign.png");
		}
		if (this.bgImage == null) {
			this.bgImage = ImageUtil.loadImage("/images/bg01.png");
		}
		if (this.anyKeyImage == null) {
			this.anyKeyImage = ImageUtil.loadImage("/images/anyKey.png");
		}
		this.pieceSheetImage = ImageUtil.loadImage("/images/piece.png");
		// Only entries 0..8 of pieceImages are cleared here. Entries 9 and up keep their previous
		// images.
		for (int i = 0; i < 9; i++) {
			pieceImages[i] = null;
		}

		// The piece sheet is cut into 18x18 tiles and then dropped, so only the tiles stay in
		// memory.
		this.pieceSheet = ImageUtil.splitImage(this.pieceSheetImage, 18, 18);
		this.pieceSheetImage = null;

		if (this.imageWall == null) {
			this.imageWall = ImageUtil.loadImage("/images/select.png");
		}
		if (this.imageFloor == null) {
			this.imageFloor = ImageUtil.loadImage("/images/msInformation.png");
		}
		if (this.digitSheet == null) {
			this.digitSheet = ImageUtil.loadImage("/images/number.png");
		}
		if (this.digitImage == null) {
			this.digitImage = ImageUtil.loadImage("/images/redNumber.png");
		}
		if (this.handImage == null) {
			this.handImage = ImageUtil.loadImage("/images/shou.png");
		}
		if (this.imagePlayerB == null) {
			this.imagePlayerB = ImageUtil.loadImage("/images/lnk.png");
		}
		if (this.eatImage == null) {
			this.eatImage = ImageUtil.loadImage("/images/eat.png");
		}
		if (this.imageFont == null) {
			this.imageFont = ImageUtil.loadImage("/images/shadow.png");
		}
		// The selection image is cut into 24x24 frames. Its source reference is dropped right
		// after.
		this.selectFrames = ImageUtil.splitImage(this.imageWall, 24, 24);

		this.imageWall = null;
		if (this.crane1Image == null) {
			this.crane1Image = ImageUtil.loadImage("/images/crane1.png");
		}
		if (this.crane2Image == null) {
			this.crane2Image = ImageUtil.loadImage("/images/crane2.png");
		}
		if (this.imageTile24 == null) {
			this.imageTile24 = ImageUtil.loadImage("/images/noR.png");
		}
		System.gc();
		this.state = 0;
	}

	/**
	 * This loads the menu images and drops the game-only backgrounds and crane images, so the two
	 * sets are not held on the heap at once.
	 */
	private void loadMenuImages2() {
		if (this.menuBgImage == null) {
			this.menuBgImage = ImageUtil.loadImage("/images/menuBg.png");
		}
		if (this.boardBgImage == null) {
			this.boardBgImage = ImageUtil
					.loadImage("/images/newChessboard.png");
		}
		if (this.scrollImage == null) {
			this.scrollImage = ImageUtil.loadImage("/images/scroll.png");
		}
		if (this.dotImage == null) {
			this.dotImage = ImageUtil
					.loadImage("/images/letNumber.png");
		}
		if (this.imageCross == null) {
			this.imageCross = ImageUtil
					.loadImage("/images/redXblackH.png");
		}
		if (this.imageSmall == null) {
			this.imageSmall = ImageUtil
					.loadImage("/images/redYblackN.png");
		}
		if (this.letSignImage == null) {
			this.letSignImage = ImageUtil.loadImage("/images/letSign.png");
		}
		if (this.bottomBar == null) {
			this.bottomBar = ImageUtil.loadImage("/images/yn.png");
		}
		if (this.menuSelectImage == null) {
			this.menuSelectImage = ImageUtil
					.loadImage("/images/menuSelect.png");
		}
		if (this.menuFontImage == null) {
			this.menuFontImage = ImageUtil.loadImage("/images/menuFont.png");
		}
		if (this.colourfulBgImage != null)
			this.colourfulBgImage = null;
		if (this.anyKeyImage != null)
			this.anyKeyImage = null;
		if (this.bgImage != null)
			this.bgImage = null;

		if (this.pieceSheetImage != null) {
			this.pieceSheetImage = null;
		}

		if (this.crane1Image != null) {
			this.crane1Image = null;
		}
		if (this.crane2Image != null) {
			this.crane2Image = null;
		}
		System.gc();
	}

}
