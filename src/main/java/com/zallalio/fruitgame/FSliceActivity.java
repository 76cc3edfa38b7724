/*
 * Runs the game's single screen. onCreate builds a landscape layout scaled to a 320-unit height,
 * the World, textures, sound and every game state, then frames are rendered on the GLSurfaceView
 * thread through onDrawFrame. The current GameState sits in a volatile field whose writes are all
 * guarded by stateLock. switchState, pauseGame, onClick and the lifecycle methods change that
 * state, and most changes post a code through sendStateMessage so that handleMessage shows or
 * hides the option and pause views. Touches are converted to centered, y-up layout coordinates,
 * and swipes feed world.swipe and pick slice sounds by length and turn. Results are compared with
 * high scores kept in preferences.
 */
package com.zallalio.fruitgame;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import gameengine.core.Engine;

import com.ads.core.AdListener;
import com.ads.core.AdManager;
import com.fruitslice.app.R;
import com.zallalio.htpgyg.math.MathPool;
import com.arcade.fruitgame.render.SpriteRenderer;
import com.fruitslice.fruitgame.resource.ResourceLoader;
import com.fruitslice.fruitgame.screen.IdleState;
import com.fruitslice.fruitgame.screen.PlayState;
import com.fruitslice.fruitgame.screen.ResultState;
import com.fruitslice.fruitgame.state.InputListener;
import com.fruitslice.fruitgame.state.LinkedState;
import com.fruitslice.fruitgame.state.LoadingState;
import com.fruitslice.fruitgame.state.PauseState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FSliceActivity extends AbstractFSliceActivity implements GLSurfaceView.Renderer,
View.OnClickListener, View.OnTouchListener, AdListener,
InputListener, ToggleListener {

    /**
     * Assigned in the constructor; nothing in this class clears it again.
     */
    public static Activity currentActivity;

    /**
     * Static, so the sound manager is shared beyond one activity instance; updateSound replaces it
     * and flushes the previous one when it changes.
     */
    private static SoundManagerBase soundPlayer = null;

    protected World world = null;

    protected GLSurfaceView glView = null;
    public SpriteRenderer spriteRenderer = null;

    /**
     * Read without locking by onDrawFrame, onTouch, onKeyDown and onResume, which is why it is
     * volatile; every write in this class happens inside synchronized (stateLock).
     */
    protected volatile GameState currentState = null;
    private Object stateLock = new Object();

    /**
     * Modes started by startGameMode: id 81 uses classMode, 82 zenMode, 79 taskMode and 83
     * pipelineMode. taskMode and pipelineMode can be replaced by new TaskMode or TileScene
     * instances once a threshold is reached.
     */
    protected PlayScene classMode;
    private ZenMode zenMode;
    private TaskMode taskMode;
    private TileScene pipelineMode;

    // GameStateのインスタンス
    protected PlayState playState;
    /**
     * playState is the fallback everywhere: switchState uses it for a null target, and
     * resolveState returns it for anything it cannot place.
     */
    private IdleState idleState;
    protected ResultState resultScreen;
    private LoadingState loadingState;
    private PauseState pauseState;

    // 広告表示のためのViewGroup
    private View adArea = null;

    /**
     * Last recorded touch point in layout coordinates, with the origin at the screen center and y
     * pointing up. During a move it only advances once the finger has travelled at least 8 units,
     * so short moves add up.
     */
    float touchX = 0F;
    float touchY = 0F;
    long touchTime = 0L;
    /**
     * swipeActive becomes true after a move segment of length 20 or more. lastAngle is the
     * previous segment's direction in radians, and it is compared with angleThreshold (60 degrees)
     * to detect a sharp turn.
     */
    protected boolean swipeActive = false;
    protected double lastAngle = 0.0;
    protected double angleThreshold = Math.PI / 3.0;

    // ポーズ画面（メニュー）
    private View pauseView;

    private View optionView, shareButton, musicButton, shakeButton;

    public boolean enabled = false;
    public boolean inputLocked = false;

    /**
     * Pixels per layout unit on each axis, and the layout-space position of the screen center.
     * onTouch uses them to undo the scale and move the origin to the center.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float offsetY = 0.0f;
    private float offsetX = 0.0f;
    public FSliceActivity() {
        currentActivity = this;
    }

    public static int getDefaultSlot() {
        return 0;
    }

    public static void prepare() {
    }

    /**
     * Loads the asset named by getImagePath through the decrypting openAssetStream and sets it as
     * the view's background.
     */
    private void setButtonImage(View v, int imageId) {
        v.setBackgroundDrawable(Drawable.createFromStream(openAssetStream(
                this.getAssets(), getImagePath(imageId)), null));
    }

    /**
     * Receives the new on/off value. The music toggle also rebuilds the sound manager at once,
     * while the shake value is only read when message 42 arrives.
     */
    @Override
    public final void onToggle(View v, boolean on) {
        switch (v.getId()) {
            // 音ボタン
            case R.id.music_bt:
                PreferenceHelper.writeBoolean(this, "sound", on);
                this.updateSound();
                break;

            // 振動ボタン
            case R.id.shake_bt:
                PreferenceHelper.writeBoolean(this, "Shake", on);
                break;

            default:
                break;

        }
    }

    /**
     * State ids 79 through 85 count here. resolveState stops at them, onTouch forwards touches
     * only to them, and onSurfaceCreated keeps them current across a surface rebuild.
     */
    private static boolean isOverlayState(int mode) {
        switch (mode) {
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
                return true;
            default:
                return false;
        }
    }

    /**
     * The subset of ids (79, 81, 82, 83) that startGameMode can start and that pauseGame and
     * onPause will pause; 80, 84 and 85 are excluded.
     */
    private static boolean isGameMode(int mode) {
        switch (mode) {
            case 79:
            case 81:
            case 82:
            case 83:
                return true;
            default:
                return false;
        }
    }

    /**
     * Maps a drawable id to a file under xuxudata/. For example, R.drawable.play_a gives
     * xuxudata/play_a.png, and any unlisted id falls back to xuxudata/icon.png.
     */
    public static String getImagePath(int imageId) {
        String name;
        switch (imageId) {
            case R.drawable.music_open:
                name = "music_open.png";
                break;
            case R.drawable.music_close:
                name = "music_close.png";
                break;
            case R.drawable.shake_open:
                name = "shake_open.png";
                break;
            case R.drawable.shake_close:
                name = "shake_close.png";
                break;
            case R.drawable.pause_button:
                name = "pause_button.png";
                break;
            case R.drawable.menu_a:
                name = "menu_a.png";
                break;
            case R.drawable.play_a:
                name = "play_a.png";
                break;
            case R.drawable.retry_a:
                name = "retry_a.png";
                break;
            default:
                name = "icon.png";
        }
        return "xuxudata/" + name;
    }

    @Override
    public final void onShowAd() {
        AdManager.showResultAd();
    }

    public final World getWorld() {
        return world;
    }

    /**
     * Makes playState current directly rather than through switchState, so the state it replaces
     * gets no pause or finish call. playState is then reset and resumed, and its message is
     * posted.
     */
    @Override
    public final void onReturnToMenu() {
        synchronized (stateLock) {
            currentState = playState;
        }
        playState.reset();
        playState.resume();
        sendStateMessage(playState.stateId);
    }

    /**
     * Starts the mode for id 79, 81, 82 or 83; other ids do nothing. Each case ends in
     * switchState, so a running state with a different id is paused and finished first.
     */
    private void startGameMode(int mode) {
        switch (mode) {
            case 79:
                // Once the stage reached plus one is 10 or more, the TaskModeIntro instance is
                // replaced by a plain TaskMode, the same task_maxstage threshold initStates uses.
                // Example: stage 9 gives 10 and triggers the swap.
                if (taskMode.getStage() + 1 >= 10
                        && taskMode instanceof TaskModeIntro) {
                    taskMode = new TaskMode(world);
                }
                switchState(taskMode);
                break;
            case 81:
                applyHighScore(classMode, "class_highscore");
                switchState(classMode);
                break;
            case 82:
                applyHighScore(zenMode, "zen_highscore");
                switchState(zenMode);
                break;
            case 83:
                applyHighScore(pipelineMode, "pipeline_highscore");
                int currentHighScore = pipelineMode.getHighScore();
                // After applyHighScore, getHighScore is the larger of the stored and current
                // scores. At 100 or more, a TutorialScreen is replaced by a TileScene carrying it.
                if (currentHighScore >= 100
                        && pipelineMode instanceof TutorialScreen) {
                    pipelineMode = new TileScene(world);
                    pipelineMode.setHighScore(currentHighScore);
                }
                switchState(pipelineMode);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the codes queued by postMessage. Codes 0 to 5 come from sendStateMessage and set the
     * option and pause views; codes other than 0 to 5 are not posted anywhere in this class.
     * Always returns false.
     */
    @Override
    protected final boolean handleMessage(Message msg) {

        switch (msg.what) {

            case 0 :
                // オプション表示
                optionView.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.INVISIBLE);
                shakeButton.setVisibility(View.VISIBLE);
                musicButton.setVisibility(View.VISIBLE);
                break;

            case 1 :
                // オプション表示（ボタンなし）
                optionView.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.INVISIBLE);
                shakeButton.setVisibility(View.INVISIBLE);
                musicButton.setVisibility(View.INVISIBLE);
                break;

            case 2 :
                optionView.setVisibility(View.GONE);
                break;

            case 3 :
                optionView.setVisibility(View.GONE);
                break;

            // Posted by sendStateMessage for state id 77: the option view is hidden, the sound
            // manager is flushed and the pause view is shown.
            case 4 :
                optionView.setVisibility(View.GONE);
                soundPlayer.flush();
                pauseView.setVisibility(View.VISIBLE);
                break;

            // Posted for id 78, including from onSurfaceCreated, so a surface rebuild hides both
            // the option and the pause views.
            case 5 :
                optionView.setVisibility(View.GONE);
                hidePauseView();
                break;

            // ポーズ画面を表示する
            case 8 :
                pauseGame();
                break;

            // Switches to on-demand rendering. onClick or onResume sets continuous mode again.
            case 11 :
                glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                break;

            // Codes 17, 19, 65 and 67 show an ad and then call onResume directly. That re-posts
            // the current state's message and resumes sound and continuous rendering.
            case 17 :
                AdManager.showRetryAd();
                onResume();
                break;

            // 開始画面へ戻る
            case 18 :
                switchState(idleState);
                break;

            case 19 :
                AdManager.showGameOverAd();
                onResume();
                break;

            // Codes 35, 131, 140 and 153 end a game: sound is paused, and showResult records the
            // result for mode 81, 82, 79 or 83 respectively.
            case 35 :
                soundPlayer.pause();
                showResult(81);
                break;

            case 40 :
                spriteRenderer.setShake(0);
                soundPlayer.onEvent(16);
                break;

            // Sets a shake value of 60 and, when the Shake preference is on, vibrates for 580 ms.
            // Code 40 sets the shake back to 0.
            case 42 :
                spriteRenderer.setShake(60);
                if (PreferenceHelper.readBoolean(this, "Shake"))
                    ((Vibrator) getSystemService(VIBRATOR_SERVICE))
                    .vibrate(580L);
                break;

            case 65 :
                AdManager.showRetryAd();
                onResume();
                break;

            // リトライ
            case 66 :
                // Restarts whichever mode the result screen was showing, as set by showResult
                // through setGameMode.
                startGameMode(resultScreen.getGameMode());
                break;

            case 67 :
                AdManager.showGameOverAd();
                onResume();
                break;

            // 開始
            case 79 :
                startGameMode(79);
                break;
            case 81 :
                startGameMode(81);
                break;
            case 82 :
                startGameMode(82);
                break;
            case 83 :
                startGameMode(83);
                break;

            // ゲーム終了
            case 131 :
                soundPlayer.pause();
                showResult(82);
                break;
            case 140 :
                soundPlayer.pause();
                showResult(79);
                break;
            case 153 :
                soundPlayer.pause();
                showResult(83);
                break;
            default :
                break;
        }

        return false;
    }

    /**
     * Sets the mode's high score to the larger of the stored one and the mode's current score.
     * For example, stored 120 and score 80 give 120.
     */
    private void applyHighScore(BaseScene mode, String key) {
        int hiscore = PreferenceHelper.readInt(this, key);
        int score = mode.getScore();
        mode.setHighScore(score > hiscore ? score : hiscore);
    }

    // GLSurfaceView.Renderer メソッド
    @Override
    public void onDrawFrame(GL10 gl) {
        // Copies the volatile field once, so the whole frame works on one state even if another
        // thread switches it meanwhile.
        GameState cs = currentState;
        if (cs != null) {
            // 前回からの経過時間
            frameTimeMsec = System.currentTimeMillis() - frameTimeMsecOld;
            // intervalTimeミリ秒休止(スレッドスリープ)
            long sleeptime = frameIntervalMsec - frameTimeMsec;
            // Sleeps for the rest of the 25 ms interval, but never less than 2 ms. Example: 10 ms
            // since the last frame gives a 15 ms sleep, while 30 ms gives -5, which is raised to
            // 2.
            if (sleeptime < 2L)
                sleeptime = 2L;
            try {
                Thread.sleep(sleeptime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            frameTimeMsecOld = System.currentTimeMillis(); // 次回のための時刻更新

            // clear the Z-buffer before each frame
            this.spriteRenderer.gl.glClearDepthf(1.0f);
            // Depth is reset to 1.0 every frame; the color buffer is not cleared in this method.
            this.spriteRenderer.gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);

            // 画面中心を原点とした正射影
            SpriteRenderer renderer = this.spriteRenderer;
            // Half sizes in layout units. With a width of 568 and a height of 320, the projection
            // spans x from -284 to 284 and y from -160 to 160, the same centered, y-up space that
            // onTouch produces.
            float halfWidth = Layout.width / 2.0F;
            float halfHeight = Layout.height / 2.0F;
            renderer.gl.glMatrixMode(GL10.GL_PROJECTION);
            renderer.gl.glLoadIdentity();
            renderer.gl.glOrthof(-halfWidth, halfWidth, -halfHeight, halfHeight, -2000.0F, 210.0F);
            renderer.gl.glMatrixMode(GL10.GL_MODELVIEW);
            renderer.gl.glLoadIdentity();

            // OpenGL try render sprites
            if (cs.isFrozen()) {
                cs.draw(this.spriteRenderer);
            } else {
                // The renderer and world are prepared for the frame before the state updates, and
                // drawing then uses the updated values.
                this.spriteRenderer.beginFrame(world);
                GameState.prepareFrame(world);
                cs.update(world);
                cs.draw(this.spriteRenderer);
            }
        }
    }

    /**
     * Turns a state id into a view message code: 77 gives 4, 78 gives 5, the game modes give 3, 80
     * gives 0, 84 gives 1 and 85 gives 2; other ids post nothing. Handler.sendMessage only queues,
     * so the views change when handleMessage runs, not during this call.
     */
    private void sendStateMessage(int mode) {
        switch (mode) {
            // ポーズ
            case 77 :
                postMessage(4);
                break;
            case 78 :
                postMessage(5);
                break;
            case 79 :
            case 81 :
            case 82 :
            case 83 :
                postMessage(3);
                break;
            case 80 :
                postMessage(0);
                break;
            case 84 :
                postMessage(1);
                break;
            case 85 :
                postMessage(2);
                break;
            default :
                break;
        }
    }

    /**
     * Stores a new record and fills the result screen for the given mode id. Mode 79 is scored as
     * the stage reached plus one under task_maxstage, and the other modes use their own score. An
     * unknown id falls back to classMode and class_highscore.
     */
    private void showResult(int gameMode) {
        resultScreen.setNewRecord(false);
        String highscoreKey = "class_highscore";
        int score = classMode.getScore();
        switch (gameMode) {
            case 79 :
                highscoreKey = "task_maxstage";
                score = taskMode.getStage() + 1;
                break;
            case 81 :
                highscoreKey = "class_highscore";
                score = classMode.getScore();
                break;
            case 82 :
                highscoreKey = "zen_highscore";
                score = zenMode.getScore();
                break;
            case 83 :
                highscoreKey = "pipeline_highscore";
                score = pipelineMode.getScore();
                break;
            default :
                break;
        }
        int oldhiscore = PreferenceHelper.readInt(
                this, highscoreKey);
        // Only a strictly higher score counts. Example: a stored 50 and a score of 70 save 70 and
        // mark a new record, while the screen still receives 50 as its high score, the value from
        // before this game.
        if (score > oldhiscore) {
            resultScreen.setNewRecord(true);

            // save now score
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(this);
            final SharedPreferences.Editor ed = prefs.edit();
            ed.putInt(highscoreKey, score);
            // commit writes synchronously, so the new value is stored before the result state
            // starts.
            ed.commit();

        }
        resultScreen.setScore(score); // showScore
        AdManager.showResultAd();
        resultScreen.setHighScore(oldhiscore); // 過去のスコア表示
        resultScreen.setGameMode(gameMode);
        resultScreen.setTime(System.currentTimeMillis());
        // prepare runs after every setter, so it sees this game's values; switchState then makes
        // the result screen current.
        resultScreen.prepare();
        switchState(resultScreen);
    }

    // 長押し時などポーズ画面の時に呼び出す
    private void pauseGame() {
        // Locks the activity so a pause does not interleave with onPause or with swipe processing
        // in onTouch, which use the same monitor.
        synchronized (this) {
            // resolveState walks back through pause and loading states to the state underneath.
            // Only a game mode is paused; any other state is left as it is and no message is
            // posted.
            final GameState state = resolveState(currentState);
            final int mode = state.stateId;
            if (isGameMode(mode)) {
                state.pause();

                // The paused mode is handed to pauseState before pauseState becomes current and
                // its message is posted.
                pauseState.setPausedState(state);
                pauseState.activate();
                synchronized (stateLock) {
                    currentState = pauseState;
                }
                sendStateMessage(pauseState.stateId);
            }
        }
    }

    /**
     * Picks the sound manager that matches the sound preference and installs it both here and in
     * the world, so world must already exist. When getInstance returns a different object, the old
     * one is flushed; the new one is resumed whenever it is not null.
     */
    private void updateSound() {
        SoundManagerBase oldSound = soundPlayer;
        SoundManagerBase newSound = GameSoundManager.getInstance(this,
                PreferenceHelper
                .readBoolean(this, "sound"));
        soundPlayer = newSound;
        world.soundManager = newSound;
        if (oldSound != null && oldSound != newSound) {
            oldSound.flush();
        }
        if (newSound != null) {
            newSound.resume();
        }
    }

    /**
     * Update the current state to the target state.
     */
    public void switchState(GameState target) {
        // A null target means playState.
        if (target == null) {
            target = playState;
        }
        synchronized (stateLock) {
            GameState old = currentState;
            if (old == null) {
                target.reset();
                target.resume();
                currentState = target;
                sendStateMessage(target.stateId);
            } else if (old.stateId == target.stateId) {
                currentState = target;
                sendStateMessage(target.stateId);
            } else {
                // Different id: the old state is paused and finished before the new one is reset
                // and resumed. currentState changes only after both steps, all under stateLock.
                old.pause();
                old.finish();
                target.reset();
                target.resume();
                currentState = target;
                sendStateMessage(target.stateId);
            }
        }
    }

    /**
     * Resolves which state should be entered based on the target state.
     */
    private GameState resolveState(GameState target) {
        // Overlay ids (79-85) return themselves. Id 77 returns its parent when that parent is an
        // overlay. Id 78 with a 77 parent keeps walking, so a loading state over pause over mode
        // 81 yields the mode-81 state. Every other case, and a null start, yields playState.
        while (target != null) {
            if (isOverlayState(target.stateId)) {
                return target;
            }
            // Any state that reaches this point must be a LinkedState, or the cast throws
            // ClassCastException.
            final LinkedState linked = (LinkedState) target;
            final GameState parent = linked.getParent();
            switch (target.stateId) {
                case 77 :
                    if (parent != null && isOverlayState(parent.stateId)) {
                        return parent;
                    }
                    break;
                case 78 :
                    if (parent == null) {
                        return playState;
                    }
                    if (isOverlayState(parent.stateId)) {
                        return parent;
                    }
                    // ポーズ中のロードはポーズ元をさらに辿る
                    if (parent.stateId == 77) {
                        target = parent;
                        continue;
                    }
                    break;
                default :
                    break;
            }
            return playState;
        }
        return playState;
    }

    /**
     * Builds every state. It must run after world exists and before the GL view draws, because the
     * closing switchState(playState) makes playState the first current state.
     */
    private void initStates() {
        classMode = new PlayScene(world);
        zenMode = new ZenMode(world);
        // A task_maxstage of 10 or more selects TaskMode, otherwise its TaskModeIntro subclass.
        // Likewise, a pipeline_highscore of 100 or more selects TileScene over its TutorialScreen
        // subclass. startGameMode upgrades to the plain class when a game reaches the same
        // threshold.
        boolean cleared = PreferenceHelper.readInt(this,
                "task_maxstage") >= 10;
        if (cleared) {
            taskMode = new TaskMode(world);
        } else {
            taskMode = new TaskModeIntro(world);
        }
        int pipelineHighScore = PreferenceHelper.readInt(this,
                "pipeline_highscore");
        if (pipelineHighScore >= 100) {
            pipelineMode = new TileScene(world);
        } else {
            pipelineMode = new TutorialScreen(world);
        }
        playState = new PlayState(world, this);
        idleState = new IdleState(world);
        resultScreen = new ResultState(world);
        loadingState = new LoadingState(this);
        pauseState = new PauseState(this);
        switchState(playState);
    }

    /**
     * Reads the whole asset into memory 1024 bytes at a time while decrypting it with DES in ECB
     * mode and PKCS5 padding. Any exception, such as a missing asset or bad padding, makes it
     * return null.
     */
    private static byte[] readEncryptedAsset(AssetManager am, String fileName) {
        byte[] result = null;
        try {
            InputStream fis = am.open(fileName);
            SecretKeySpec key = new SecretKeySpec("KEY_HERE".getBytes(), "DES");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            CipherInputStream cis = new CipherInputStream(fis, cipher);
            byte[] data = new byte[1024];
            int bytesRead = 0;
            while ((bytesRead = cis.read(data)) != -1) {
                bos.write(data, 0, bytesRead);
            }
            cis.close();
            bos.flush();
            bos.close();
            result = bos.toByteArray();
        } catch (Exception ex) {}
        return result;
    }

    /**
     * Wraps the decrypted bytes in a stream. A null from readEncryptedAsset makes the
     * ByteArrayInputStream constructor throw, and the catch turns that into a null return, so
     * callers must handle null.
     */
    public static InputStream openAssetStream(AssetManager am, String path) {
        InputStream stream = null;
        try {
            byte[] data = readEncryptedAsset(am, path);
            stream = new ByteArrayInputStream(data);
        } catch (Exception ex) {
            stream = null;
        }
        return stream;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Pause-menu buttons. Each sets currentState to the mode found by resolveState(pauseState) and
     * then calls switchState, so switchState treats that mode as the old state. Share returns
     * early and leaves the views and rendering as they are.
     */
    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.share_bt:
                return;

            // Menu: the mode is finished and playState is reset and resumed. Because the ids
            // differ, switchState(playState) also pauses and finishes the mode and resets and
            // resumes playState before making it current.
            case R.id.pauseview_menu : {
                GameState target = resolveState(pauseState);
                target.finish();
                playState.reset();
                playState.resume();
                synchronized (stateLock) {
                    currentState = target;
                }
                switchState(playState);
                break;
            }

            // Resume: the mode is resumed and passed to switchState under its own id, so it
            // continues without a reset.
            case R.id.pauseview_resume : {
                GameState target = resolveState(pauseState);
                target.resume();
                synchronized (stateLock) {
                    currentState = target;
                }
                switchState(target);
                break;
            }

            // Retry: the mode is finished, reset and resumed here; switchState sees the same id
            // and only posts its message.
            case R.id.pauseview_retry : {
                GameState target = resolveState(pauseState);
                target.finish();
                target.reset();
                target.resume();
                synchronized (stateLock) {
                    currentState = target;
                }
                switchState(target);
                break;
            }

            default:
                break;
        }
        // Every button except share ends here: the pause view hides, sound resumes, and continuous
        // rendering restarts after onPause or code 11 switched it to on-demand.
        hidePauseView();
        soundPlayer.resume();
        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    /**
     * Setup order matters. super.onCreate creates mHandler, which the World needs. Layout must be
     * filled before createTextureLoader reads pixelHeight. world must exist before updateSound and
     * initStates, and the states must exist before the GL view gets this renderer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        adArea = findViewById(R.id.ad_area);
        optionView = findViewById(R.id.option_view);
        shareButton = optionView.findViewById(R.id.share_bt);
        shareButton.setOnClickListener(this);
        musicButton = optionView.findViewById(R.id.music_bt);
        // The toggles start in the state saved in preferences.
        ToggleButton musicToggle = new ToggleButton(musicButton, R.drawable.music_open, R.drawable.music_close, this);
        musicToggle.setPressed(PreferenceHelper.readBoolean(this, "sound"));
        shakeButton = optionView.findViewById(R.id.shake_bt);
        ToggleButton shakeToggle = new ToggleButton(shakeButton, R.drawable.shake_open, R.drawable.shake_close, this);
        shakeToggle.setPressed(PreferenceHelper.readBoolean(this, "Shake"));
        pauseView = findViewById(R.id.pauseview);
        View menuButton = pauseView.findViewById(R.id.pauseview_menu);
        menuButton.setOnClickListener(this);
        setButtonImage(menuButton, R.drawable.menu_a);
        View resumeButton = pauseView.findViewById(R.id.pauseview_resume);
        resumeButton.setOnClickListener(this);
        setButtonImage(resumeButton, R.drawable.play_a);
        View retryButton = pauseView.findViewById(R.id.pauseview_retry);
        retryButton.setOnClickListener(this);
        setButtonImage(retryButton, R.drawable.retry_a);

        // 横向きとして画面サイズを扱う
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The two sides are swapped if needed, so width is always the long side whatever the
        // current orientation.
        int longSide = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int shortSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        displayMetrics.widthPixels = longSide;
        displayMetrics.heightPixels = shortSide;
        // The logical screen is 320 units high and as wide as the aspect ratio allows. Example:
        // 1920x1080 pixels give a scale of 3.375 and a width of (int)(1920/3.375) = 568 units.
        Layout.scale = displayMetrics.heightPixels / 320.0F;
        Layout.height = 320;
        Layout.width = (int) (displayMetrics.widthPixels / Layout.scale);
        Layout.aspect = (float) Layout.width / Layout.height;
        Layout.viewHeight = Layout.height;
        Layout.viewWidth = Layout.width;
        Layout.pixelHeight = displayMetrics.heightPixels;
        Layout.pixelWidth = displayMetrics.widthPixels;
        this.scaleX = Layout.scale;
        this.scaleY = Layout.scale;
        // Center of the layout in layout units, 160 and 284 in the example above. onTouch
        // subtracts or adds these to put the origin at the screen center.
        this.offsetY = Layout.height / 2;
        this.offsetX = Layout.width / 2;
        Engine.init();
        MathPool.createInstance();
        // --- World構築 ---
        TextureLoader textureLoader = createTextureLoader();

        ResourceLoader entityLoader = new ResourceLoader();
        entityLoader.load(getResources());
        world = new World(this, this.mHandler, entityLoader, textureLoader);

        spriteRenderer = new SpriteRenderer(
                textureLoader);

        // --- サウンド初期化 ---
        updateSound();
        initStates();
        glView = new GLSurfaceView(this);
        glView.setRenderer(this);
        glView.setOnTouchListener(this);
        // Continuous mode makes the GL thread call onDrawFrame repeatedly, and onDrawFrame paces
        // itself with its own sleep.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        LinearLayout layout = (LinearLayout) findViewById(R.id.glview_wrap);
        layout.addView(glView);
        AdManager.init(this);
        AdManager.setAppId("YOUR_APP_ID");
        AdManager.setListener(this);
        // The low-profile system UI flag is applied only when SDK_INT is at least
        // ICE_CREAM_SANDWICH.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            glView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**
     * World.dispose is static, but it is called only when this instance built a world. The sound
     * singleton is always released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (world != null)
            World.dispose();
        GameSoundManager.releaseInstance();
    }

    /**
     * Search and Menu are consumed with no action. Back depends on the state: 77 is consumed, a
     * game mode is paused, and 84 and 85 return to playState. 80 shows the exit ad and then falls
     * through to the default handling, like any other id.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode != KeyEvent.KEYCODE_SEARCH && keyCode != KeyEvent.KEYCODE_MENU) {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                handled = super.onKeyDown(keyCode, event);
            } else {
                GameState cs = currentState;
                if (cs != null) {
                    switch (cs.stateId) {
                        case 77 :
                            return handled;
                        case 79 :
                        case 81 :
                        case 82 :
                        case 83 :
                            pauseGame();
                            return handled;
                        case 80 :
                            AdManager.showExitAd();
                            break;
                        case 84 :
                            switchState(playState);
                            return handled;
                        case 85 :
                            switchState(playState);
                            return handled;
                        default :
                            break;
                    }
                }
                handled = super.onKeyDown(keyCode, event);
            }
        }
        return handled;
    }

    /**
     * Same pause logic as pauseGame, except that no message is posted here. onResume posts the
     * current state's message later.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Continuous rendering stops first, so the GL thread stops drawing frames on its own while
        // the activity is paused.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        synchronized (this) {
            final GameState state = resolveState(currentState);
            final int mode = state.stateId;
            if (isGameMode(mode)) {
                state.pause();
                pauseState.setPausedState(state);
                pauseState.activate();
                synchronized (stateLock) {
                    currentState = pauseState;
                }
            }
        }
        soundPlayer.flush();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameState cs = currentState;
        if (cs != null) {
            int mode = cs.stateId;
            // States 80, 84 and 85 are reset and resumed on every resume. Game modes are not, so a
            // mode paused by onPause stays behind pauseState.
            if (mode == 80 || mode == 84 || mode == 85) {
                cs.reset();
                cs.resume();
            }
            sendStateMessage(cs.stateId);
        }
        soundPlayer.resume();
        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // GLSurfaceView.Renderer メソッド
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Runs on the GL thread on each size change. scaleX and scaleY become the real surface
        // pixels per layout unit, taking over from the onCreate values, while the offsets keep
        // their onCreate values.
        this.spriteRenderer.gl = gl;
        SpriteRenderer.resize(gl, width, height);
        Layout.resize(width, height);
        this.scaleX = (float) width / Layout.width;
        this.scaleY = (float) height / Layout.height;
    }

    // GLSurfaceView.Renderer メソッド
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The renderer gets the new GL handle before anything draws with it.
        this.spriteRenderer.gl = gl;
        this.spriteRenderer.init(gl);

        // A new surface means a new GL context, so loadingState reloads resources and then moves
        // on to next. An overlay or id-77 state is kept as it is; anything else is first resolved
        // through resolveState.
        this.sendStateMessage(78);
        synchronized (stateLock) {
            GameState cs = currentState;
            GameState next;
            if (cs == null) {
                next = playState;
            } else {
                int mode = cs.stateId;
                if (isOverlayState(mode) || mode == 77) {
                    next = cs;
                } else {
                    next = resolveState(cs);
                }
            }
            if (next == null)
                next = playState;
            loadingState.setNextState(next);
            loadingState.load(gl, getResources());
            currentState = loadingState;
        }
    }

    // INPUT //
    // タッチイベント
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only states with ids 79 through 85 receive touches; for any other state, touchX and
        // touchY are just recorded. handleTouch receives 0 for down, 1 for up or cancel and 2 for
        // move. Always returns true.
        GameState s = this.currentState;
        if (s != null && !isOverlayState(s.stateId)) {
            // Converts pixels to layout units and moves the origin to the center with y up.
            // Example with scale 3.375 and offsets 284 and 160: pixel (960, 540) maps to about
            // (0.4, 0).
            this.touchX = (event.getX() / this.scaleX)
                    - this.offsetX;
            this.touchY = -(event.getY() / this.scaleY)
                    + this.offsetY;
        } else {
            GameState target = this.currentState;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN :
                    this.touchX = (event.getX() / this.scaleX)
                            - this.offsetX;
                    this.touchY = -(event.getY() / this.scaleY)
                            + this.offsetY;
                    if (target != null) {
                        target.handleTouch(this.touchX, this.touchY, 0);
                    }
                    break;
                case MotionEvent.ACTION_UP :
                case MotionEvent.ACTION_CANCEL : {
                    this.touchX = (event.getX() / this.scaleX)
                            - this.offsetX;
                    this.touchY = -(event.getY() / this.scaleY)
                            + this.offsetY;
                    if (target != null) {
                        target.handleTouch(this.touchX, this.touchY, 1);
                    }
                    break;
                }
                //スワイプ movement
                case MotionEvent.ACTION_MOVE : {
                    float x = (event.getX() / this.scaleX)
                            - this.offsetX;
                    float y = -(event.getY() / this.scaleY)
                            + this.offsetY;
                    // Same monitor as pauseGame, so a pause and a swipe step are not processed at
                    // the same time.
                    synchronized (this) {
                        float deltaX = x - this.touchX;
                        float deltaY = y - this.touchY;
                        double sqLength = Math.pow(deltaX, 2.0D)
                                + Math.pow(deltaY, 2.0D);
                        // 8px未満の移動は無視する
                        if (!(sqLength < 8.0D * 8.0D)) {
                            // acos gives 0 to pi measured from +x, and the sign of deltaY mirrors
                            // it. Subtracting pi/2 makes straight up 0, right -pi/2 and left pi/2.
                            // Values below -pi wrap, keeping the range [-pi, pi). Example: a move
                            // down and to the left gives -5pi/4, which wraps to 3pi/4.
                            double length = Math.sqrt(sqLength);
                            int ySign = deltaY < 0.0F ? -1 : 1;
                            double angle = Math
                                    .acos(deltaX / length);
                            if (ySign < 0) {
                                angle = -angle;
                            }
                            angle -= Math.PI / 2.0D;
                            if (angle < -Math.PI) {
                                angle += 2.0D * Math.PI;
                            }
                            int soundIndex = -1;
                            // A segment shorter than 20 ends any swipe and plays no sound; it only
                            // records its direction.
                            if (length < 20.0D) {
                                this.swipeActive = false;
                                this.lastAngle = angle;
                            } else {
                                // Turn since the previous segment, wrapped to (-pi, pi]. A new
                                // swipe plays 9 or 10 when it turns more than 60 degrees, and 7 or
                                // 8 otherwise; a running swipe plays only on such turns. The
                                // higher index is used above length 60. Example: lastAngle 0,
                                // angle -pi/2 and length 30 give a delta of pi/2, over the
                                // threshold, so 9 plays.
                                double delta = lastAngle - angle;
                                if (delta > Math.PI) {
                                    delta -= 2.0D * Math.PI;
                                } else if (delta <= -Math.PI) {
                                    delta += 2.0D * Math.PI;
                                }
                                if (!swipeActive) {
                                    if (Math.abs(delta) > angleThreshold) {
                                        soundIndex = length > 60.0D ? 10 : 9;
                                    } else {
                                        soundIndex = length > 60.0D ? 8 : 7;
                                    }
                                } else if (Math.abs(delta) > angleThreshold) {
                                    soundIndex = length > 60.0D ? 10 : 9;
                                }
                                swipeActive = true;
                                lastAngle = angle;
                            }
                            // Sound is skipped while world.swipe.silent is set, but the point is
                            // still added.
                            if (soundIndex != -1 && !world.swipe.silent) {
                                soundPlayer.onEvent(soundIndex);
                            }

                            // The swipe receives the position, length, deltas, and the angle in
                            // both degrees and radians.
                            world.swipe.addPoint(x, y,
                                    (float) length,
                                    deltaX, deltaY, (float) Math
                                    .toDegrees(angle),
                                    (float) angle);
                            // The recorded point advances only after a counted move, so the next
                            // delta is measured from here.
                            this.touchX = x;
                            this.touchY = y;
                        }
                    }
                    // handleTouch gets the last recorded point, which lags the finger when the
                    // move was under 8 units.
                    if (target != null) {
                        target.handleTouch(this.touchX, this.touchY, 2);
                    }
                    break;
                }
                default :
                    break;
            }
        }
        return true;
    }

    private TextureLoader createTextureLoader() {
        TextureLoader loader;
        // Picks the high-resolution loader when the short side is 480 pixels or more (1080
        // qualifies, 320 does not), and loads textures before returning.
        if (Layout.pixelHeight >= 480) {
            loader = new HiResTextureLoader(getResources(),
                    "xuxudata/");
        } else {
            loader = new TextureLoader(getResources(), "xuxudata/");
        }
        loader.load();
        return loader;
    }

    private void hidePauseView() {
        pauseView.setVisibility(View.GONE);
    }

}
