/*
 * Builds the main SWT window of the configurator. It has a File menu for saving and exiting and an
 * Info menu that opens license and about dialogs, then hands the shell and the XConfig to a
 * vendor-specific panel chosen by the XConfig vendor code and, for ATI, by the driver version. The
 * constructor does all the work: it creates the Display and Shell, loads the icon, wires the menu
 * listeners, adds the vendor panel and then runs the SWT event loop. The chipset name and driver
 * version are read from the XLogFile once and kept in fields for the about dialog and the version
 * check.
 */
package de.renrovik.yanc.gui;

import de.renrovik.yanc.helper.XConfig;
import de.renrovik.yanc.helper.XLogFile;
import de.renrovik.yanc.helper.YanCGlobals;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * @file YanCGUI.java
 *
 * This holds the GUI stuff.
 */

public class YanCGUI extends YanCGlobals{
  /**
   * Passed to the vendor panel and written back to disk by saveConfig.
   */
  private XConfig xconfig;
  
  private Display display;
  /**
   * Taken from the XLogFile at construction and may be null; the about dialog replaces a null with
   * a placeholder text the first time it opens.
   */
  private String chipsetName;
  /**
   * May be null; the constructor passes it to isNewATIVersion before any about dialog runs, and a
   * null selects ATIGUILegacy.
   */
  private String driverVersion;
  private Shell shell;
  /**
   * Dialog shells are recreated on every menu selection, so these fields and the widget fields
   * below point at the most recently opened dialog, which is what their listeners use.
   */
  private Shell licenseShell;
  private Shell aboutShell;
  private ImageData iconData;
  private Image yancIcon;
  /**
   * Loaded lazily by the about dialog and reused on later openings.
   */
  private Image yancPic;
  private Canvas canvas;
  /**
   * Holds the GC of the latest paint event of the about canvas.
   */
  private GC gc;
  private Menu menu;
  private Menu filemenu;
  private Menu infomenu;
  private MenuItem file;
  private MenuItem save;
  private MenuItem exit;
  private MenuItem info;
  private MenuItem license;
  private MenuItem about;
  private String licenseFileName;
  private FileReader licenseReader;
  private BufferedReader licenseBuffered;
  private StringBuffer bufferle;
  private Text licenseText;
  private Button okButtonLicense;
  private Button okButtonAbout;
  private Label yancLabel1;
  private Label yancLabel2;
  private Label yancLabel3;
  private Label yancLabel4;
  private Label yancLabel5;
  private Label chipsetLabel;
  private Label versionLabel;
  
  
  /**
   * Blocks until the main window is closed, because the event loop runs here. A caller regains
   * control only after the display is disposed, or never if Exit or a missing image calls
   * System.exit.
   */
  public YanCGUI(XConfig xconfig, XLogFile xlog){
    
    this.xconfig = xconfig;
    this.chipsetName = xlog.getName();
    this.driverVersion = xlog.getVersion();
    
    // A Display must exist before any Shell, Image or Color can be created on it.
    display = new Display();
    shell = new Shell(display);
    
    
    try{
      // The relative path makes the icon lookup depend on the process working directory; any
      // SWTException here shows an error box and ends the program with status 1.
      this.iconData = new ImageData("./yanc.png");
    }
    catch(SWTException swte){
      MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
      messageBox.setText("YanC42 " + VERSIONNUMBER);
      messageBox.setMessage("YanC icon not found, please reinstall YanC.");
      messageBox.open();
      System.err.println("YanC icon not found, please reinstall YanC.");
      System.exit(1);
    }
    // The image data's transparency mask is passed so that transparent pixels of the PNG stay
    // transparent in the window icon.
    this.yancIcon = new Image(display, iconData, iconData.getTransparencyMask());
    shell.setImage(yancIcon);
    shell.setText("YanC42 " + VERSIONNUMBER);
    
    
    // SWT.BAR makes this the window's menu bar; each CASCADE item then gets its own DROP_DOWN
    // menu.
    menu = new Menu(shell, SWT.BAR);
    shell.setMenuBar(menu);
    file = new MenuItem(menu, SWT.CASCADE);
    file.setText("&File");
    filemenu = new Menu(shell, SWT.DROP_DOWN);
    file.setMenu(filemenu);
    
      save = new MenuItem(filemenu, SWT.PUSH);
      save.setText("&Save configuration");
      save.addListener(SWT.Selection, new Listener(){
        public void handleEvent(Event e){
          shell.setFocus();
          // saveConfig forwards the return code of writeXConfig unchanged; only 0 counts as
          // success, and any other value shows the error box.
          if(saveConfig() == 0){
            System.out.println("Configuration file successfully saved.");
            MessageBox messageBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
            messageBox.setText("YanC42 " + VERSIONNUMBER);
            messageBox.setMessage("Configuration file successfully saved. In order to apply the changes, you have to restart the XServer.");
            messageBox.open();
          }else{
            System.err.println("Error saving configuration file.");
            MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
            messageBox.setText("YanC42 " + VERSIONNUMBER);
            messageBox.setMessage("Error saving configuration file.");
            messageBox.open();
          }
        }
      });
      exit = new MenuItem(filemenu, SWT.PUSH);
      exit.setText("&Exit YanC");
      exit.addListener(SWT.Selection, new Listener(){
        public void handleEvent(Event e){
          // Disposing the display also disposes the main shell, and System.exit(0) ends the
          // process before the event loop below can run again.
          display.dispose();
          System.exit(0);
        }
      });
    
    info = new MenuItem(menu, SWT.CASCADE);
    info.setText("&Info");
    
    infomenu = new Menu(shell, SWT.DROP_DOWN);
    info.setMenu(infomenu);
      license = new MenuItem(infomenu, SWT.PUSH);
      license.setText("&License");
      license.addListener(SWT.Selection, new Listener(){
        public void handleEvent(Event e){
          
          // The file is read from the working directory on each selection, so edits to it show the
          // next time the dialog opens.
          licenseFileName = "./LICENSE";
          licenseReader = null;
          // A FileNotFoundException is swallowed and leaves licenseReader null.
          try{
            licenseReader = new FileReader(licenseFileName);
          }
          catch(FileNotFoundException e1){}
          
          bufferle = new StringBuffer();
          // a missing license file just leaves the text empty
          if(licenseReader != null){
            licenseBuffered = new BufferedReader(licenseReader);
            try{
              String line;
              // readLine strips line endings, so a newline is appended after each line; an
              // IOException part way keeps the lines read so far and skips close.
              while((line = licenseBuffered.readLine()) != null){
                bufferle.append(line);
                bufferle.append("\n");
              }
              licenseBuffered.close();
            }
            catch(IOException e1){}
          }
          String licenseString = bufferle.toString();
          
          // A new child shell of the main window is made on each selection, and the field is
          // overwritten each time.
          licenseShell = new Shell(shell);
          licenseShell.setText("GNU General Public License - GPL");
          licenseShell.setImage(yancIcon);
          
          licenseText = new Text(licenseShell, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
          licenseText.setText(licenseString);
          // These initial bounds match what the resize listener computes for the 480 by 400 size
          // set below.
          licenseText.setBounds(10,10,460,320);
          
          okButtonLicense = new Button(licenseShell, SWT.PUSH);
          okButtonLicense.setSize(75,25);
          okButtonLicense.setLocation(205,335);
          okButtonLicense.setText("OK");
          okButtonLicense.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e){
              licenseShell.dispose();
            }
          });
          
          licenseShell.pack();
          // The fixed size replaces whatever size pack computed.
          licenseShell.setSize(480,400);
          licenseShell.setDefaultButton(okButtonLicense);
          licenseShell.addListener(SWT.Resize,  new Listener() {
            public void handleEvent (Event e) {
              Point point = licenseShell.getSize();
              int width = point.x;
              int height = point.y;
              // At 480 by 400 the text gets 460 by 320 and the button lands at x 240-35 = 205, y
              // 335, matching the initial layout; the 35 offset roughly centers the 75 pixel wide
              // button.
              licenseText.setBounds(10,10,width-20,height-80);
              okButtonLicense.setLocation((width/2)-35,height-65);
            }
          });
          licenseShell.open();
        }
      });
      
      about = new MenuItem(infomenu, SWT.PUSH);
      about.setText("&About YanC");
      about.addListener(SWT.Selection, new Listener(){
        public void handleEvent(Event e){
          aboutShell = new Shell(shell);
          aboutShell.setText("About YanC42 " + VERSIONNUMBER);
          try{
            // Loaded once, at the first opening, from user.dir, which is the same working
            // directory used for the icon; if it fails, the whole program exits, not just this dialog.
            if(yancPic == null)
              yancPic = new Image(display, System.getProperty("user.dir")+System.getProperty("file.separator")+"yanc-logo.jpg");
          }
          catch(SWTException swte){
            // This exits the whole program, not just the dialog, with status 1.
            MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
            messageBox.setText("YanC42 " + VERSIONNUMBER);
            messageBox.setMessage("YanC picture not found, please reinstall YanC.");
            messageBox.open();
            System.err.println("YanC picture not found, please reinstall YanC.");
            System.exit(1);
          }
          // Black background; every label below repeats the black background with white text so
          // that it blends in. Each call creates a new Color object.
          aboutShell.setBackground(new Color(display,0,0,0));
          
          // The canvas is 221 by 92 and the picture is drawn at its origin on every paint, so any
          // larger image is clipped to that area.
          canvas = new Canvas(aboutShell, SWT.NULL);
          canvas.setSize(221,92);
          canvas.setLocation(115,10);
          canvas.addPaintListener(new PaintListener(){
            public void paintControl(PaintEvent e){
              gc = e.gc;
              gc.drawImage(yancPic,0,0);
            }
          });
          
          yancLabel1 = new Label(aboutShell, SWT.CENTER);
          yancLabel1.setLocation(0,100);
          yancLabel1.setSize(450,20);
          yancLabel1.setBackground(new Color(display,0,0,0));
          yancLabel1.setForeground(new Color(display,255,255,255));
          yancLabel1.setText("Yet another nV Configurator 42");
          
          yancLabel2 = new Label(aboutShell, SWT.CENTER);
          yancLabel2.setLocation(0,125);
          yancLabel2.setSize(450,20);
          yancLabel2.setBackground(new Color(display,0,0,0));
          yancLabel2.setForeground(new Color(display,255,255,255));
          yancLabel2.setText("Version " + VERSIONNUMBER);
          
          yancLabel3 = new Label(aboutShell, SWT.CENTER);
          yancLabel3.setLocation(0,150);
          yancLabel3.setSize(450,20);
          yancLabel3.setBackground(new Color(display,0,0,0));
          yancLabel3.setForeground(new Color(display,255,255,255));
          yancLabel3.setText("- In every stone sleeps a crystal. -");
          
          yancLabel4 = new Label(aboutShell, SWT.CENTER);
          yancLabel4.setLocation(0,175);
          yancLabel4.setSize(450,20);
          yancLabel4.setBackground(new Color(display,0,0,0));
          yancLabel4.setForeground(new Color(display,255,255,255));
          yancLabel4.setText("(c) 2002-2005 by Alex Sample");
          
          yancLabel5 = new Label(aboutShell, SWT.CENTER);
          yancLabel5.setLocation(0,200);
          yancLabel5.setSize(450,20);
          yancLabel5.setBackground(new Color(display,0,0,0));
          yancLabel5.setForeground(new Color(display,255,255,255));
          yancLabel5.setText("Licensed under GNU General Public License");
          
          chipsetLabel = new Label(aboutShell, SWT.CENTER);
          chipsetLabel.setLocation(0,250);
          chipsetLabel.setSize(450,20);
          chipsetLabel.setBackground(new Color(display,0,0,0));
          chipsetLabel.setForeground(new Color(display,255,255,255));
          // Replacing the field itself means the placeholder stays for later openings of the
          // dialog.
          if(chipsetName == null)
            chipsetName = "**not found**";
          chipsetLabel.setText("Chipset: "+chipsetName);
          
          versionLabel = new Label(aboutShell, SWT.CENTER);
          versionLabel.setLocation(0,275);
          versionLabel.setSize(450,20);
          versionLabel.setBackground(new Color(display,0,0,0));
          versionLabel.setForeground(new Color(display,255,255,255));
          if(driverVersion == null)
            driverVersion = "**not found**";
          versionLabel.setText("Driver Version: "+driverVersion);
          
          okButtonAbout = new Button(aboutShell, SWT.PUSH);
          okButtonAbout.setSize(75,25);
          okButtonAbout.setLocation(190,300);
          okButtonAbout.setText("OK");
          okButtonAbout.setBackground(new Color(display,0,187,204));
          okButtonAbout.addListener(SWT.Selection, new Listener(){
            public void handleEvent(Event e){
              aboutShell.dispose();
            }
          });
          
          aboutShell.setImage(yancIcon);
          aboutShell.pack();
          // The fixed 450 by 370 replaces the packed size. At width 450 the resize rule gives a
          // canvas x of 225-110 = 115 and a button x of 225-35 = 190, the same values set above.
          aboutShell.setSize(450,370);
          aboutShell.open();
          // Added after open; it only re-centers horizontally, so vertical positions stay fixed
          // whatever the height.
          aboutShell.addListener(SWT.Resize, new Listener() {
            public void handleEvent (Event e) {
              Point point = aboutShell.getSize();
              int width = point.x;
              canvas.setLocation((width/2)-110,10);
              yancLabel1.setSize(width,20);
              yancLabel2.setSize(width,20);
              yancLabel3.setSize(width,20);
              yancLabel4.setSize(width,20);
              yancLabel5.setSize(width,20);
              chipsetLabel.setSize(width,20);
              versionLabel.setSize(width,20);
              okButtonAbout.setLocation((width/2)-35,300);
            }
          });
        }
      });
      
    
    // Vendor code 'n' selects NVidiaGUI and 'a' selects between the two ATI panels; any other code
    // adds no vendor panel, leaving only the menus.
    switch(xconfig.getVendor()){
    case 'n': { new NVidiaGUI(shell, xconfig); break; }
    case 'a': { if(isNewATIVersion(driverVersion))
                  new ATIGUI(shell, xconfig);
                else
                  new ATIGUILegacy(shell, xconfig);
                break; }
    }
    
    // The window is opened only after the vendor panel is built, so it appears with its content.
    shell.open();
    
    // Dispatches pending events, sleeps when none are queued, and stops once the user closes the
    // main shell.
    while(!shell.isDisposed())
      if(!display.readAndDispatch())
        display.sleep();
    
    display.dispose();
  }
  
  private int saveConfig(){
    return xconfig.writeXConfig();
  }
  
  private boolean isNewATIVersion(String versionString){
  // versions up to 8.16.19 are old ATI versions
  
    if(versionString == null)
      return false;
    int pointBegin = 0;
    int pointEnd = versionString.indexOf('.');
    if(pointEnd < 0)
      return false;
    String versionPart = versionString.substring(pointBegin, pointEnd);
    int versionIntPart;
    try{
      versionIntPart = Integer.parseInt(versionPart);
      if(versionIntPart >= 8){ // anything below 8.x.x is old
        if(versionIntPart > 8) // for 9.x.y and above the remaining numbers don't matter
          return true;
        else{
          // This skips the dot and looks for the next one; the second part lies between them.
          pointBegin = pointEnd + 1;
          pointEnd = versionString.indexOf('.', pointBegin);
          if(pointEnd < 0)
            return false;
          versionPart = versionString.substring(pointBegin, pointEnd);
          versionIntPart = Integer.parseInt(versionPart);
          if(versionIntPart >= 16){
            if(versionIntPart > 16)
              return true;
            else{
              pointBegin = pointEnd + 1;
              // The third part runs to the end of the string, so any further dots or text make
              // parseInt fail.
              versionPart = versionString.substring(pointBegin, versionString.length());
              versionIntPart = Integer.parseInt(versionPart);
              if(versionIntPart >= 20)
                return true;
            }
          }
        }
      }
    }
    catch(NumberFormatException nfe){
    }
    // Reached for old versions and for every part that fails to parse.
    return false;
  }
}
