import static org.junit.Assert.assertTrue;

import processing.core.PApplet;
import processing.event.MouseEvent;

/***************************************
 *  Abre o sketch real uma vez por JVM (como o
 *  main) e o controla com eventos de mouse,
 *  como um usuário
 ***************************************/
public class Sketch {

  /**
   * One instance serves every test class. State persists between tests.
   */
  static RegraDaAlavanca app;

  // Cor do pixel (probe_x, probe_y) ao fim do último quadro
  static int probe_x, probe_y;
  /**
   * The animation thread writes this and the test thread reads it.
   */
  static volatile int probe_color;

  public static RegraDaAlavanca start() {
    if (app == null) {
      app = new RegraDaAlavanca();
      // post is registered before runSketch so it runs from the first frame.
      app.registerMethod("post", new Sketch());
      PApplet.runSketch(new String[] { "RegraDaAlavanca" }, app);
      // Once frames are counting, setup has run and the controllers exist.
      waitFrames(5);
    }
    return app;
  }

  // Chamado pelo Processing depois de cada draw()
  public void post() {
    probe_color = app.get(probe_x, probe_y);
  }

  public static void waitFrames(int frames) {
    // After 20 s the test fails instead of hanging on a sketch that stopped drawing.
    long limit = System.currentTimeMillis() + 20000;
    int target = app.frameCount + frames;
    while (app.frameCount < target) {
      assertTrue("o sketch parou de desenhar", System.currentTimeMillis() < limit);
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  public static void mouse(int action, int x, int y) {
    // The event is queued for the animation thread. Two frames let it be handled and drawn.
    app.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, PApplet.LEFT, 1));
    waitFrames(2);
  }

  public static void click(int x, int y) {
    mouse(MouseEvent.MOVE, x, y);
    mouse(MouseEvent.PRESS, x, y);
    mouse(MouseEvent.RELEASE, x, y);
  }

  public static void press(RegraDaAlavanca.CustomButton button) {
    // 5 px in from the top-left corner lands inside the button.
    click(button.btn_x + 5, button.btn_y + 5);
  }

  /***************************************
   * Ponto da janela para uma composição (%p Sn) e uma
   * temperatura (ºC) do diagrama: 5,5 px por %p e 1,2 px por ºC
   ***************************************/
  public static int diagramX(double composition) {
    // diagramX(40) gives x + 220, and diagramY(100) gives y + 424 - 120 = y + 304. 0 ºC lies at y
    // + 424.
    return app.diagram_controller.x + (int) Math.round(5.5 * composition);
  }

  public static int diagramY(double temperature) {
    return app.diagram_controller.y + (int) Math.round(424 - 1.2 * temperature);
  }

  // Abre o diagrama e desfaz qualquer escolha com um clique na região α
  public static void openDiagram() {
    press(app.buttons_controller.animation_button);
    click(diagramX(5), diagramY(200));
  }
}
