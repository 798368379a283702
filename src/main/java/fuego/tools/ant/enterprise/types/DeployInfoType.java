package fuego.tools.ant.enterprise.types;

/**
 * Deployment description settings: process name, variation, organizational unit,
 * engine and archiving options.
 */
public class DeployInfoType {

  private String processName;
  private String variation;
  private String ou;
  private String engine;
  /**
   * These flags are Boolean rather than boolean so that "not specified" (null) can be told apart
   * from an explicit false.
   */
  private Boolean archive = null;
  private Boolean archiveAttachments = null;
  private Boolean archiveNotes = null;


  /**
   * Gets the process name for this deployment description.
   * @return the process name for this deployment description.
   * @see #setProcessName
   */
  public String getProcessName() {
    return processName;
  }

  /**
   * Sets the process name for this deployment description.
   * @param processName the process name for this deployment description.
   * @see #getProcessName
   */
  public void setProcessName(String processName) {
    this.processName = processName;
  }

  /**
   * Gets the variation for this deployment description.
   * @return the variation for this deployment description.
   * @see #setVariation
   */
  public String getVariation() {
    return variation;
  }

  /**
   * Sets the variation for this deployment description.
   * @param variation the variation for this deployment description.
   * @see #getVariation
   */
  public void setVariation(String variation) {
    this.variation = variation;
  }

  /**
   * Gets this deployment description organizational unit.
   * @return the organizational unit for this deployment description.
   * @see #setOu
   */
  public String getOu() {
    return ou;
  }

  /**
   * Sets this deployment description organizational unit.
   * @param ou the organizational unit for this deployment description.
   * @see #getOu
   */
  public void setOu(String ou) {
    this.ou = ou;
  }

  /**
   * Gets this deployment description engine.
   * @return the engine for this deployment description.
   * @see #setEngine
   */
  public String getEngine() {
    return engine;
  }

  /**
   * Sets this deployment description engine.
   * @param engine the engine for this deployment description.
   * @see #getEngine
   */
  public void setEngine(String engine) {
    this.engine = engine;
  }

  public void setArchive(Boolean archive) {
    this.archive = archive;
  }

  /**
   * This returns false both when archiving was never set and when it was set to false. Use
   * isArchivingSpecified to tell the two cases apart.
   */
  public boolean isArchiving() {
    return archive != null && archive.booleanValue();
  }

  public boolean isArchivingSpecified() {
    return archive != null;
  }

  public void setArchiveAttachments(Boolean archiveAttachments) {
    this.archiveAttachments = archiveAttachments;
  }

  /**
   * As with isArchiving, null and false both give false here.
   */
  public boolean isArchivingAttachments() {
    return archiveAttachments != null && archiveAttachments.booleanValue();
  }
  
  public boolean isArchivingAttachmentsSpecified() {
    return archiveAttachments != null;
  }

  public void setArchiveNotes(Boolean archiveNotes) {
    this.archiveNotes = archiveNotes;
  }

  /**
   * As with isArchiving, null and false both give false here.
   */
  public boolean isArchivingNotes() {
    return archiveNotes != null && archiveNotes.booleanValue();
  }
  public boolean isArchivingNotesSpecified() {
    return archiveNotes != null;
  }
 
  
  /**
   * Only non-null fields appear in the output, and there is no separator between entries. For
   * example, the process "P" with archive false gives "[processName ] P[archive ] false".
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    if (processName != null) {
      sb.append("[processName ] ").append(processName);
    }
    if (variation != null) {
      sb.append("[variation ] ").append(variation);
    }
    if (ou != null) {
      sb.append("[ou ] ").append(ou);
    }
    if (engine != null) {
      sb.append("[engine ] ").append(engine);
    }
    if (archive != null) {
      sb.append("[archive ] ").append(archive.booleanValue());
    }
    if (archiveAttachments != null) {
      sb.append("[archiveAttachments ] ").append(archiveAttachments.booleanValue());
    }
    if (archiveNotes != null) {
      sb.append("[archiveNotes ] ").append(archiveNotes.booleanValue());
    }
    return sb.toString();
  }
  
}
