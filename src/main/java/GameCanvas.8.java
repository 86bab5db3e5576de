import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 游戏主Canvas.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * 将当前状态设定为游戏初始化状态.
     * 
     * @return void
     */
    private void initGame() {
        // The board is built only once; later calls reuse it through game and only reset and
        // refill it.
        if (game.board == null) {
            board = new Board();
            game.board = board;
            // From here on the board is reached only through game.board.
            board = null;
            System.gc();
        }

        // Menu images are dropped before the game images load, so both sets are not held at once.
        releaseBoardImages();

        autoPlay = true;

        frameCounter = 0;

        // keyFire selects the image set: 0 uses piece.png and board.png, any other value the files
        // ending in 1.
        if (pieceSheetImage == null) {
            if (keyFire == 0) {
                pieceSheetImage = ImageLoader.load("/images/piece.png");
            } else {
                pieceSheetImage = ImageLoader.load("/images/piece1.png");
            }
        }

        for (int i = 0; i < 9; i++) {
            pieceImages[i] = null;
        }
        // The sheet is cut into 18x18 tiles; only the first 14 are used, 7 per side.
        pieceSheet = ImageLoader.split(pieceSheetImage, 18, 18);

        if (pieceSheetImage != null) {
            pieceSheetImage = null;
        }

        // Slots 0 to 8 and 16 stay empty; boardSide only decides which half of the sheet fills 9
        // to 15 and which fills 17 to 23. With 0, tile 0 goes to slot 9 and tile 7 to slot 17;
        // with 1 the halves swap.
        if (boardSide == 0) {
            for (int i = 0; i < 7; i++) {
                pieceImages[i + 9] = pieceSheet[i];
            }

            pieceImages[16] = null;

            for (int i = 0; i < 7; i++) {
                pieceImages[i + 17] = pieceSheet[i + 7];
            }

            // The static sheet array keeps no tile once the tiles are copied.
            for (int i = 0; i < 14; i++) {
                pieceSheet[i] = null;
            }
        } else {
            for (int i = 0; i < 7; i++) {
                pieceImages[i + 17] = pieceSheet[i];
            }

            pieceImages[16] = null;

            for (int i = 0; i < 7; i++) {
                pieceImages[i + 9] = pieceSheet[i + 7];
            }

            for (int i = 0; i < 14; i++) {
                pieceSheet[i] = null;
            }
        }

        if (boardImage == null) {
            if (keyFire == 0) {
                boardImage = ImageLoader.load("/images/board.png");
            } else {
                boardImage = ImageLoader.load("/images/board1.png");
            }
        }

        if (flashImage == null) {
            flashImage = ImageLoader.load("/images/think.png");
        }

        if (imageTile13 == null) {
            imageTile13 = ImageLoader.load("/images/playing_menu.png");
        }

        game.board.reset();

        // The cursor choices zero fixed entries of the side's table before it is copied; zeroed
        // entries are skipped by the copy loops, so those squares stay empty.
        switch (boardSide) {
            case 0:
                if (cursorA == 1) {
                    redSideFlags[36] = 0;
                } else {
                    if (cursorA == 2) {
                        redSideFlags[36] = 0;
                        redSideFlags[42] = 0;
                    }
                }

                if (cursorB == 1) {
                    redSideFlags[74] = 0;
                } else {
                    if (cursorB == 2) {
                        redSideFlags[68] = 0;
                        redSideFlags[74] = 0;
                    }
                }

                if (cursorC == 1) {
                    redSideFlags[67] = 0;
                } else {
                    if (cursorC == 2) {
                        redSideFlags[67] = 0;
                        redSideFlags[75] = 0;
                    }
                }

                break;

            case 1:
                if (cursorA == 1) {
                    blackSideFlags[36] = 0;
                } else {
                    if (cursorA == 2) {
                        blackSideFlags[36] = 0;
                        blackSideFlags[42] = 0;
                    }
                }

                if (cursorB == 1) {
                    blackSideFlags[68] = 0;
                } else {
                    if (cursorB == 2) {
                        blackSideFlags[68] = 0;
                        blackSideFlags[74] = 0;
                    }
                }

                if (cursorC == 1) {
                    blackSideFlags[67] = 0;
                } else {
                    if (cursorC == 2) {
                        blackSideFlags[67] = 0;
                        blackSideFlags[75] = 0;
                    }
                }

                break;
            default:
                break;
        }

        // Red entries land at index + 128 and black entries at 126 - index, so the black table is
        // mirrored; entry 36 goes to square 164 for red and to square 90 for black. Only counts
        // above 0 are placed.
        for (int i = 0; i < 128; i++) {
            byte count = redSideFlags[i];

            if (count > 0) {
                game.board.setCount(i + 128, count);
            }
        }

        for (int i = 0; i < 128; i++) {
            byte count = blackSideFlags[i];

            if (count > 0) {
                game.board.setCount(126 - i, count);
            }
        }

        // finish runs after every setCount.
        game.board.finish();

        // keyTone 3 starts the game already marked won with a score of 20; any other value starts
        // at 0.
        if (keyTone == 3) {
            gameWin = true;
            currentScore = 20;
        } else {
            currentScore = 0;
            gameWin = false;
        }

        // Cue 101 only loads the move sound; it is not started here.
        playBgm(timerMode, (byte) 101);

        state = 3;
    }

    /**
     * 释放游戏棋盘图片背景.
     * 
     * @return void
     */
    private void releaseBoardImages() {
        if (menuSelectImage != null) {
            menuSelectImage = null;
        }

        if (boardBgImage != null) {
            boardBgImage = null;
        }

        if (scrollImage != null) {
            scrollImage = null;
        }

        if (imageCross != null) {
            imageCross = null;
        }

        if (imageSmall != null) {
            imageSmall = null;
        }

        if (menuFrameImage != null) {
            menuFrameImage = null;
        }

        if (menuBgImage != null) {
            menuBgImage = null;
        }

        if (dotImage != null) {
            dotImage = null;
        }

        if (letSignImage != null) {
            letSignImage = null;
        }

        System.gc();
    }

    /**
     * 释放游戏棋盘背景，动画图片.
     * 
     * @return void
     */
    private void releaseSelectImages() {
        if (menuBgImage != null) {
            menuBgImage = null;
        }

        if (arrowSheetImage != null) {
            arrowSheetImage = null;
        }

        if (bambooImage != null) {
            bambooImage = null;
        }

        if (imageHeart != null) {
            imageHeart = null;
        }

        System.gc();
    }

    /**
     * 释放游戏动画，背景图片.
     * 
     * @return void
     */
    private void releaseThinkImages() {
        if (dialogImage != null) {
            dialogImage = null;
        }

        if (fanSelectImage != null) {
            fanSelectImage = null;
        }

        if (fanFontImage != null) {
            fanFontImage = null;
        }

        System.gc();
    }

    /**
     * 释放棋盘界面图片.
     * 
     * @return void
     */
    private void releaseMenuImages() {
        if (boardImage != null) {
            boardImage = null;
        }

        if (flashImage != null) {
            flashImage = null;
        }

        if (imageTile13 != null) {
            imageTile13 = null;
        }
    }

    /**
     * 加载开局.
     * 
     * @param year年份
     * @param months月份
     * @param data具体某天
     * @return void
     */
    private void loadOpening(int year, int months, int data) {
        System.out.println(new StringBuffer("data===").append(data).append("  months===")
                .append(months).append("  year===").append(year).toString());

        autoPlay = true;

        frameCounter = 0;

        if (pieceSheetImage == null) {
            if (keyFire == 0) {
                pieceSheetImage = ImageLoader.load("/images/piece.png");
            } else {
                pieceSheetImage = ImageLoader.load("/images/piece1.png");
            }
        }

        for (int i = 0; i < 9; i++) {
            pieceImages[i] = null;
        }

        pieceSheet = ImageLoader.split(pieceSheetImage, 18, 18);

        if (pieceSheetImage != null) {
            pieceSheetImage = null;
        }

        // Unlike initGame, this always uses the order for boardSide 0.
        for (int i = 0; i < 7; i++) {
            pieceImages[i + 9] = pieceSheet[i];
        }

        pieceImages[16] = null;

        for (int i = 0; i < 7; i++) {
            pieceImages[i + 17] = pieceSheet[i + 7];
        }

        pieceSheetImage = null;

        for (int i = 0; i < 14; i++) {
            pieceSheet[i] = null;
        }

        if (flashImage == null) {
            flashImage = ImageLoader.load("/images/think.png");
        }

        if (boardImage == null) {
            if (keyFire == 0) {
                boardImage = ImageLoader.load("/images/board.png");
            } else {
                boardImage = ImageLoader.load("/images/board1.png");
            }
        }

        if (imageTile13 == null) {
            imageTile13 = ImageLoader.load("/images/playing_menu.png");
        }

        // The board is reset before loading; a missing layout file yields an empty string, so no
        // setCount runs and openingMoves gets length 0.
        game.board.reset();
        int[] redAndBlackBoard;

        // File names are "/canju/" + year + two-digit month + day, then "f" for the layout or "b"
        // for the move script. A month below 10 gets a leading 0; the day is appended as it is.
        if (months >= 10) {
            redAndBlackBoard = parseBoardLayout(readResourceText(
                    new StringBuffer("/canju/").append(year).append(months).append(data)
                            .append("f").toString()));
            openingMoves = parseIntArray(readResourceText(new StringBuffer("/canju/")
                    .append(year).append(months).append(data).append("b").toString()));
        } else {
            redAndBlackBoard = parseBoardLayout(readResourceText(new StringBuffer("/canju/")
                    .append(year).append("0").append(months).append(data).append("f")
                    .toString()));
            openingMoves = parseIntArray(readResourceText(new StringBuffer("/canju/")
                    .append(year).append("0").append(months).append(data).append("b")
                    .toString()));
        }

        // The layout is already in 256-square form, so indexes go to setCount unchanged, unlike
        // the offsets used in initGame.
        for (int i = 0; i < 256; i++) {
            int count = redAndBlackBoard[i];

            if (count > 0) {

                game.board.setCount(i, count);
            }
        }

        game.board.finish();
    }

    /**
     * 加载开局，选择界面图片.
     * 
     * @return void
     */
    private void loadSelectImages() {
        if (keyFire == 0) {
            pieceSheetImage = ImageLoader.load("/images/piece.png");
        } else {
            pieceSheetImage = ImageLoader.load("/images/piece1.png");
        }

        for (int i = 0; i < 9; i++) {
            pieceImages[i] = null;
        }

        pieceSheet = ImageLoader.split(pieceSheetImage, 18, 18);

        if (imageWall == null) {
            imageWall = ImageLoader.load("/images/select.png");
        }

        // The select image is cut into 24x24 frames and then dropped, so only the frames stay in
        // memory.
        selectFrames = ImageLoader.split(imageWall, 24, 24);
        imageWall = null;

        System.gc();
    }

    /**
     * 将两个位置值合成为一个整数，第二个值放在高位.
     * 
     * @param col低位的值
     * @param row高位的值
     * @return int
     */
    public static final int packPosition(int col, int row) {
        // Example: col 5, row 3 gives 5 + 768 = 773. col must stay within 0 to 255 or it spills
        // into row.
        return col + (row << 8);
    }

    /**
     * 控制移动棋子.
     * 
     * @param square方位
     * @return boolean
     */
    private boolean selectSquare(int square) {
        animStep = 0;
        xOffset = game.board.positions[Board.columnOf(square)];
        yOffset = game.board.positions[Board.rowOf(square)];
        moveFlag = Board.rowOf(square);

        if (game.board.canSelect(square) && game.board.makeMove(square)) {
            // The script holds four entries per round: two for the player's move and two for the
            // reply. Shift binds weaker than minus, so the base is (moveCount / 2 - 1) * 4;
            // moveCount 4 gives entries 4 to 7.
            if (flagged
                    && ((game.board.moveCount / 2 - 1 << 2) + 1 < openingMoves.length)) {
                // Once a player move differs from the script, isActive stays false for the rest of
                // the game, since it is only set true while it is already true.
                if (isActive) {
                    int pic1 = openingMoves[(game.board.moveCount / 2 - 1 << 2)];
                    int pic2 = openingMoves[(game.board.moveCount / 2 - 1 << 2) + 1];
                    int temp = pic1;

                    // The scripted move is packed the way packPosition does it: low entry plus
                    // high entry shifted left by 8.
                    if (square == (temp + (pic2 << 8))) {
                        isActive = true;
                    } else {
                        isActive = false;
                    }
                } else {
                    isActive = false;
                }
            }

            if (game.board.isLastMove()) {
                confirmRequested = true;
            }

            hitCount = 0;
            blinkCounter = square;
            countdown = 0;

            return true;
        } else {

            return false;
        }
    }

    /**
     * 自动获取电脑走一步的信息.
     * 
     * @return boolean
     */
    private boolean computerMove() {
        countdown = 0;

        // A game that ended on the player's move is reported as won before the computer moves.
        if (checkGameOver(false)) {
            return false;
        } else {
            phase = 2;

            // The scripted reply is used only while the player has followed the script and both
            // reply entries exist; otherwise game.advance(1) picks the move.
            if (flagged) {
                if ((isActive) && ((game.board.moveCount / 2 - 1 << 2) + 3 < openingMoves.length)) {
                    int pic3 = openingMoves[(game.board.moveCount / 2 - 1 << 2) + 2];
                    int pic4 = openingMoves[(game.board.moveCount / 2 - 1 << 2) + 3];
                    int temp1 = pic3;
                    game.pendingSquare = temp1 + (pic4 << 8);
                } else {
                    game.advance(1);
                }
            } else {
                game.advance(1);
            }
            xDest = game.board.positions[Board.columnOf(game.pendingSquare)];
            yDest = game.board.positions[Board.rowOf(game.pendingSquare)];
            dstCol = Board.rowOf(game.pendingSquare);
            blocked = false;
            game.board.makeMove(game.pendingSquare);
            blinkCounter = game.pendingSquare;

            idleTicks = blinkCounter;
            int row = Board.rowOf(idleTicks);
            cursorCol = Board.columnAt(row) - 3;
            cursorRow = Board.rowAt(row) - 3;
            busy = true;
            canJump = true;

            phase = 0;
            // Checking again with true marks an end reached by the computer's move as a loss.
            if (checkGameOver(true)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 判定游戏是否结束.
     * 
     * @param flag是否在电脑走棋之后判定
     * @return boolean
     */
    private boolean checkGameOver(boolean flag) {
        // Old result images are dropped and collected first, so result images are held only after
        // the game has ended.
        arrowImage = null;
        resultImage = null;
        loseImage = null;
        winImage = null;

        System.gc();

        // 判定游戏结束
        if (game.board.isGameOver()) {
            if (loseImage == null) {
                loseImage = ImageLoader.load("/images/lose.png");
            }

            if (winImage == null) {
                winImage = ImageLoader.load("/images/win.png");
            }

            if (arrowImage == null) {
                arrowImage = ImageLoader.load("/images/blackBg.png");
            }

            phase = -1;

            // 玩家走棋后结束，玩家获胜
            if (!flag) {
                active = true;

                playBgm(timerMode, (byte) 102);

                releaseResources();
            } else {
                active = false;
                autoPlay = false;
            }

            // flag true means the computer moved last, so the lose image is shown.
            resultImage = flag ? loseImage : winImage;

            return true;
        }
        // The status is set to 3 only when the game goes on.
        game.board.setStatus(3);

        return false;
    }

    /**
     * 加载开局，引导菜单界面图片.
     * 
     * @return void
     */

    private void loadStartImages() {
        if (dialogBgA == null) {
            dialogBgA = ImageLoader.load("/images/mexico.png");
        }

        if (dialogBgB == null) {
            dialogBgB = ImageLoader.load("/images/bigShall.png");
        }

        if (dialogBgC == null) {
            dialogBgC = ImageLoader.load("/images/smallShall.png");
        }

        state = 6;
    }

    /**
     * 将文本数据转换为整形数组.
     * 
     * @param s要读取的数据
     * @return int[]
     */
    private static int[] parseIntArray(String s) {
        // Each two-digit pair becomes one square: ones digit + 2 in the low nibble, tens digit + 3
        // shifted left by 4. "47" gives 7 + 112 + 2 = 121. A trailing odd digit is dropped, and a
        // pair that fails to parse leaves 0.
        int[] i = new int[(s.length() / 2)];
        int lastPrint = 0;

        // The loop runs up to s.length() so that the last pair is also closed.
        for (int j = 0; j <= s.length(); j++) {
            if ((lastPrint + 2) == j) {
                try {
                    i[(j / 2) - 1] = ((Integer.valueOf(s.substring(lastPrint, j), 10)
                            .intValue() % 10) + (((Integer.valueOf(s.substring(lastPrint, j),
                            10).intValue() / 10) + 3) << 4)) + 2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lastPrint = j;
            }
        }

        return i;
    }

    /**
     * 将文本格式的开局转换为整形数组.
     * 
     * @param s读取的开局数据
     * @return int[]
     */
    private static int[] parseBoardLayout(String s) {
        int[] pic5 = new int[90];
        int lastPrint = 0;
        int count = 0;

        // Only values followed by a comma are stored, so the text needs a comma after each of its
        // 90 values, laid out as 10 rows of 9.
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ',') {
                try {
                    pic5[count] = Integer.parseInt(s.substring(lastPrint, i).trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                lastPrint = i + 1;
                count++;
            }
        }

        int[] opening = new int[256];

        // The 90 values fill a 16x16 array at rows 3 to 12 and columns 3 to 11; every other square
        // stays 0. Square 51 (row 3, column 3) takes value 0 and square 203 takes value 89.
        for (int i = 0; i < opening.length; i++) {
            if (!(((i % 16) - 3 < 0) || ((i % 16) - 3 >= 9)) && (i / 16 >= 3)
                    && (i / 16 < 13)) {
                opening[i] = pic5[(i % 16 - 3) + ((i / 16 - 3) * 9)];
            } else {
                opening[i] = 0;
            }
        }

        return opening;
    }

    /**
     * 读取布局文件.
     * 
     * @param s资源路径
     * @return String
     */
    private String readResourceText(String s) {

        // An empty string is returned when the resource is missing or cannot be read.
        String s1 = "";
        byte[] byte01 = new byte[1024];

        try {
            InputStream fis = getClass().getResourceAsStream(s);
            // A single read fills at most 1024 bytes.
            fis.read(byte01);
            fis.close();
            s1 = new String(byte01);
        } catch (Exception e) {
            System.out.println(new StringBuffer("readUTF Error.").append(e.toString())
                    .toString());
        }

        // trim also drops the zero bytes left in the unused part of the buffer.
        return s1.trim();
    }

    /**
     * 加载进度文件.
     * 
     * @return void
     */
    private void loadProgressRecord() {
        try {
            RecordStore store = RecordStore.openRecordStore("pass", true);

            // Record 1 holds 464 booleans, then 464 ints for dist and 464 for placedBooks, 4176
            // bytes in all; the order must match the writer. With no record the arrays keep their
            // current values.
            if (store.getNumRecords() > 0) {
                byte[] recData = store.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(recData);
                DataInputStream dis = new DataInputStream(bais);

                for (int i = 0; i < placedFlags.length; i++) {
                    placedFlags[i] = dis.readBoolean();
                }

                for (int i = 0; i < dist.length; i++) {
                    dist[i] = dis.readInt();
                }

                for (int i = 0; i < placedBooks.length; i++) {
                    placedBooks[i] = dis.readInt();
                }

                dis.close();
                store.closeRecordStore();
            } else {
                store.closeRecordStore();
            }
        } catch (Exception ex) {
            System.out.println("读出错-----------------");
        }
    }

    /**
     * 保存分数.
     * 
     * @return void
     */
    private static void saveScore() {
        try {
            RecordStore store = RecordStore.openRecordStore("Score", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // The score record is one int, 4 bytes.
            dos.writeInt(baseTick);

            byte[] recData = baos.toByteArray();

            if (recData.length != 0) {
                // Record 1 is overwritten when present, so the store keeps a single record.
                if (store.getNumRecords() > 0) {
                    store.setRecord(1, recData, 0, recData.length);
                } else {
                    store.addRecord(recData, 0, recData.length);
                }

                baos.close();
                dos.close();
                store.closeRecordStore();
            } else {
                store.closeRecordStore();
            }
        } catch (Exception ex) {
            System.out.println("RMS 分数保存出错...");
        }
    }

    /**
     * 保存开局.
     * 
     * @return void
     */
    private static void saveGameState() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // Record layout: boolean, boolean, int, int, boolean, 11 bytes in all; any reader must
            // use the same order.
            dos.writeBoolean(firstRun);
            dos.writeBoolean(hasProgress);
            dos.writeInt(elapsedTicks);
            dos.writeInt(hintCount);
            dos.writeBoolean(extraUnlocked);

            RecordStore store;

            store = RecordStore.openRecordStore("game", true);

            if (store.getNumRecords() > 0) {
                store.setRecord(1, baos.toByteArray(), 0, baos
                        .toByteArray().length);
            } else {
                store.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
                System.out.println(new StringBuffer("保存---------").append(
                        store.getNumRecords()).toString());
            }

            dos.close();
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("开局保存失败");
        }
    }

    /**
     * 准备短信，返回短信连接是否正常关闭.
     * 
     * @param s短信的号码
     * @param s1短信内容
     * @return boolean
     */
    private static boolean sendSms(String s, String s1) {

        MessageConnection connection = null;
        boolean result = true;
        try {
            s = new StringBuffer("sms://").append(s).toString();
            connection = (MessageConnection) Connector.open(s);
            TextMessage message = (TextMessage) connection.newMessage("text");
            message.setAddress(s);
            message.setPayloadText(s1);
        } catch (Throwable t) {
            result = false;
        }
        // Returns true only when setting up the message and closing the connection both succeed; a
        // connection that never opened gives false.
        if (connection != null) {
            try {
                connection.close();
                return result;
            } catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * 播放游戏音频.
     * 
     * @param hasMusic播放音频标识
     * @param i播放音频传入的常量值
     * @return void
     */

    private void playBgm(boolean hasMusic, byte i) {
        // Nothing changes when hasMusic is false, not even language.
        if (hasMusic) {
            switch (i) {
                // Only cues 100 and 107 start playback; 101 to 103 only load their sound.
                case 100:
                    player.stop();
                    player.load("/sound/menu.mid");
                    player.setLoop(-1);
                    player.play();
                    player.setVolume(coinAmount);

                    break;

                case 101:
                    player.stop();
                    player.load("/sound/walk.wav");

                    break;

                case 102:
                    player.stop();
                    player.load("/sound/win.mid");

                    break;

                case 103:
                    player.stop();
                    player.load("/sound/jiang.wav");

                    break;

                case 107:
                    player.stop();
                    player.load("/sound/logo.mid");
                    player.setLoop(1);
                    player.play();
                    player.setVolume(coinAmount);

                    break;
                default:
                    break;
            }
            // The cue is stored even for values that have no case.
            language = i;
        }
    }

    /**
     * 请求平台打开指定的URL.
     * 
     * @param st要打开的URL
     * @return boolean
     */
    private static boolean openUrl(String st) {
        try {
            // platformRequest returns true when the MIDlet has to exit before the request can be
            // served; that value is passed back to the caller.
            if (!((MIDlet) Chress.instance).platformRequest(st)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            System.out.println(e);
            return false;
        }
    }
    
    
    /**
     * 检测游戏使用的时间.
     * 
     * @return void
     */
    private void updateTimer() {
        // Time counts only in state 3, the in-game state.
        if (state == 3) {
        	elapsedTicks++;
        }

        // At 30 * 60 = 1800 ticks the progress is saved and state 60 is shown, with the current
        // state kept in dirY for the return.
        if (elapsedTicks >= 30 * 60) {
            firstRun = false;
            hasProgress = true;

            saveGameState();
            confirmMode = 56;
            dirY = state;
            state = 60;
        }
    }
    
	/**
	 * 获取用户的短信代码和命令信息.
	 * 
	 * @return void
	 */
	private void handleSmsCodes() {

		// Mode 0 takes all three numbers from the same entry; the three commands differ only in
		// the two fields after "0". Mode 0 always ends in state 61.
		switch (GameHost.getMode()) {

		case 0:
			smsCodeA = GameHost.getShortCodes(2)[1];
			smsCodeB = GameHost.getShortCodes(2)[1];
			smsCodeC = GameHost.getShortCodes(2)[1];
			// 短信指令
			smsCommandA = new StringBuffer(String.valueOf(GameHost.getShortCodes(2)[0])).append(" ")
					.append("114").append(" ").append("029").append(" ").append("Z600").append(" ")
					.append(GameHost.getDeviceCode()).append(" ").append(GameHost.getChannelCode()).append(" ")
					.append(GameHost.getVersionCode()).append(" ").append(GameHost.getOrderCode()).append(" ").append("0")
					.append(" ").append("01").append(" ").append("01").append(" ").append("Z600")
					.toString();
			smsCommandB = new StringBuffer(String.valueOf(GameHost.getShortCodes(2)[0])).append(" ")
					.append("114").append(" ").append("029").append(" ").append("Z600").append(" ")
					.append(GameHost.getDeviceCode()).append(" ").append(GameHost.getChannelCode()).append(" ")
					.append(GameHost.getVersionCode()).append(" ").append(GameHost.getOrderCode()).append(" ").append("0")
					.append(" ").append("17").append(" ").append("02").append(" ").append("Z600")
					.toString();
			smsCommandC = new StringBuffer(String.valueOf(GameHost.getShortCodes(2)[0])).append(" ")
					.append("114").append(" ").append("029").append(" ").append("Z600").append(" ")
					.append(GameHost.getDeviceCode()).append(" ").append(GameHost.getChannelCode()).append(" ")
					.append(GameHost.getVersionCode()).append(" ").append(GameHost.getOrderCode()).append(" ").append("0")
					.append(" ").append("17").append(" ").append("03").append(" ").append("Z600")
					.toString();

			// 获取号码测试
			if (!(smsCodeA != null && smsCodeB != null && smsCodeC != null)) {
				System.out.println("获取短代码号码失败");
			} else {
				System.out.println("获取短代码号码成功");
			}
			// 获取指令测试
			if (!(smsCommandA != null && smsCommandB != null && smsCommandC != null)) {
				System.out.println("获取短代码指令失败");
			} else {
				System.out.println("获取短代码指令成功");
			}
			state = 61;
			return;
		// In mode 1 the end state follows the commands: if all three are non-null the method
		// returns with 61, otherwise it falls through to 63, even when 61 was set for the numbers.
		case 1:
			smsCodeA = host.getDoCodes(1, 114)[1];
			smsCodeB = host.getDoCodes(2, 114)[1];
			smsCodeC = host.getDoCodes(3, 114)[1];
			// 短信指令
			smsCommandA = host.getDoCodes(1, 114)[0];
			smsCommandB = host.getDoCodes(2, 114)[0];
			smsCommandC = host.getDoCodes(3, 114)[0];

			// 获取号码测试
			if (!(smsCodeA != null && smsCodeB != null && smsCodeC != null)) {
				System.out.println("获取Do码号码失败");
				state = 63;
			} else {
				System.out.println("获取Do码号码成功");
				state = 61;
			}
			// 获取指令测试
			if (!(smsCommandA != null && smsCommandB != null && smsCommandC != null)) {
				System.out.println("获取Do码指令失败");
			} else {
				System.out.println("获取Do码指令成功");
				state = 61;
				return;
			}
			break;
		// Any other mode ends in state 63.
		default:
			break;
		}
		state = 63;
	}

    private Board                     board;

    private Engine                    game;

    private SoundPlayer               player;

    private Animator                  animator          = new Animator();

    /**
     * Screen state; values used here include 3 in game, 6 for the start dialogs, and 60, 61 and
     * 63.
     */
    private static byte               state             = -1;

    private static byte               dirY              = -2;

    private static byte               isNumberKey_4     = -3;

    private static byte               startCode         = 106;

    private Image                     logoImage;

    private Image                     splashImage;

    private Image                     titleImage;

    private Image                     helpImage;

    private Image                     aboutImage;

    private Image                     imageHeart;

    private Image                     bambooImage;

    private Image                     arrowSheetImage;

    private Image                     pieceSheetImage;

    private Image                     imageWall;

    private Image                     menuSelectImage;

    private Image                     menuFrameImage;

    private Image                     menuBgImage;

    private Image                     boardBgImage;

    private Image                     scrollImage;

    private Image                     dotImage;

    private Image                     imageCross;

    private Image                     imageSmall;

    private Image                     letSignImage;

    private Image                     dialogBgA;

    private Image                     dialogBgB;

    private Image                     dialogBgC;

    private Image                     dialogImage;

    private Image                     fanFontImage;

    private Image                     fanSelectImage;

    private Image                     arrowImage;

    private Image                     loseImage;

    private Image                     winImage;

    private Image                     resultImage;

    private Image                     flashImage;

    private Image                     imageTile13;

    private Image                     boardImage;

    /**
     * Slots 0 to 8 and 16 stay empty; 9 to 15 and 17 to 23 hold the pieces of the two sides.
     */
    private static Image[]            pieceImages       = new Image[24];

    private static Image[]            pieceSheet        = new Image[14];

    private static Image[]            selectFrames;

    private int[]                     openingMoves;

    private byte                      animStep;

    private byte                      keyTone;

    private byte                      keyFire;

    private byte                      coinAmount;

    private byte                      cursorA;

    private byte                      cursorB;

    private byte                      cursorC;

    private static int                baseTick;

    private static int                countdown;

    private int                       xOffset;

    private int                       yOffset;

    private int                       xDest;

    private int                       yDest;

    private int                       cursorCol;

    private int                       cursorRow;

    private int                       hitCount;

    private int                       moveFlag;

    private int                       dstCol;

    private int                       blinkCounter;

    private int                       idleTicks;

    private int                       phase;

    private boolean                   confirmRequested;

    private boolean                   redrawNeeded;

    private boolean                   autoPlay;

    private boolean                   timerMode;

    private boolean                   active;

    static boolean                    gamePaused;

    private boolean                   busy;

    private boolean                   flagged;

    private boolean                   isActive          = true;

    public static final byte[]        initialBoard;

    private static byte[]             redSideFlags;

    private static byte[]             blackSideFlags;

    public static final short[][]     moveTable;

    /**
     * These sizes must match the "pass" record read by loadProgressRecord.
     */
    private boolean[]                 placedFlags       = new boolean[464];

    private int[]                     dist              = new int[464];

    private int[]                     placedBooks       = new int[464];

    private byte                      boardSide;

    private byte                      frameCounter;

    static int                        currentScore;

    static boolean                    gameWin;

    private boolean                   blocked;

    private boolean                   canJump;

    private static byte               language;

    private GameHost                  host;

    private static String             smsCodeA;

    private static String             smsCodeB;

    private static String             smsCodeC;

    private static String             smsCommandA;

    private static String             smsCommandB;

    private static String             smsCommandC;

    private static byte               confirmMode;

    private static int                elapsedTicks;

    private static int                hintCount;

    private static boolean            firstRun;

    private static boolean            hasProgress;

    private static boolean            extraUnlocked;
}
