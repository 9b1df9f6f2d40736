package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

import java.util.List;

public interface WebThemeService extends Repository {

    public abstract List<String> listNames(String domain, String... args) throws WrappedException;

    public abstract List<String> listFiles(String domain, String themeName, String... args) throws WrappedException;

    public abstract WebTheme getTheme(String domain, String themeName) throws WrappedException;

    public abstract WebTheme findTheme(String domain, String themeName, String... args) throws WrappedException;

    public abstract Page<WebTheme> getThemePage(String domain, PageRequest pageRequest, String... args) throws WrappedException;

    public abstract Page<WebTheme> searchThemes(String domain, PageRequest pageRequest, String query, String... args) throws WrappedException;

    public abstract WebTheme getThemeVersion(String domain, String themeName, String version, String... args) throws WrappedException;

    public abstract long countThemes(String domain, String query, String... args) throws WrappedException;

    public abstract WebTheme saveTheme(String domain, WebTheme theme) throws WrappedException;

    public abstract WebTheme updateTheme(String domain, WebTheme theme) throws WrappedException;

    public abstract void removeTheme(String domain, String themeName, String... args) throws WrappedException;

    public abstract void deleteTheme(String domain) throws WrappedException;

    public abstract void clear() throws WrappedException;
}
