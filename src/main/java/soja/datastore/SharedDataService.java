/*
 * Declares a three-level store in which projects hold catalogs and catalogs hold branches of data.
 * Each level is addressed by passing the objects of the levels above it: catalog calls take a
 * Project, while branch and data calls take a Project and a Catalog. Every method except
 * getAuthorizationKey takes an accessKey and may throw UnauthorizedException. Add and get calls
 * throw the matching already-exists or not-exists exception, whereas list and data calls declare
 * only UnauthorizedException.
 */
package soja.datastore;

import java.util.List;

import soja.base.UnauthorizedException;

public interface SharedDataService
{
	/**
	 * Creating at each level mirrors the get methods below and needs the parent objects, so a
	 * project must exist before its catalogs, and a catalog before its branches.
	 */
	public Project addProject(String accessKey, String projectName) throws ProjectAleadyExistsException, UnauthorizedException;

	public Catalog addCatalog(String accessKey, Project project, String catalogName) throws CatalogAleadyExistsException, UnauthorizedException;

	public Branch addBranch(String accessKey, Project project, Catalog catalog, String branchName) throws BranchAleadyExistsException,
			UnauthorizedException;

	/**
	 * 获得指定授权所访问项目的列表, 同时也验证授权是否可用
	 * @param accessKey 用户认证码
	 */
	public List getProjects(String accessKey) throws UnauthorizedException;

	/**
	 * 获得指定项目名称的项目信息, 同时也验证授权是否可用
	 * @param accessKey 用户认证码
	 */
	public Project getProject(String accessKey, String projectName) throws UnauthorizedException, ProjectNotExistsException;

	public List getCatalogs(String accessKey, Project project) throws UnauthorizedException;

	public Catalog getCatalog(String accessKey, Project project, String catalogName) throws UnauthorizedException, CatalogNotExistsException;

	/**
	 * Returns a raw List; its element type is not fixed by the signature.
	 */
	public List getBranchs(String accessKey, Project project, Catalog catalog) throws UnauthorizedException;

	public Branch getBranch(String accessKey, Project project, Catalog catalog, String branchName) throws UnauthorizedException,
			BranchNotExistsException;

	/**
	 * 获得指定项目和目录的最后一个版本信息, 同时也验证授权是否有读取的权限
	 * @param accessKey 用户认证码
	 */
	public Branch getLatestBranch(String accessKey, Project project, Catalog catalog) throws UnauthorizedException;

	/**
	 * 获得指定项目和目录的最后一个版本数据, 同时也验证授权是否有读取的权限
	 * @param accessKey 用户认证码
	 */
	public List getLatestData(String accessKey, Project project, Catalog catalog) throws UnauthorizedException;

	/**
	 * 获得指定项目、目录和版本的数据, 同时也验证授权是否有读取的权限
	 * @param accessKey 用户认证码
	 */
	public List getData(String accessKey, Project project, Catalog catalog, Branch branch) throws UnauthorizedException;

	/**
	 * 保存指定项目和目录的数据, 同时也验证授权是否有保存的权限
	 * @param accessKey 用户认证码
	 */
	public boolean setData(String accessKey, Project project, Catalog catalog, Branch branch, List data) throws UnauthorizedException;

	/**
	 * The only method that declares no checked exception and takes no accessKey.
	 */
	public String getAuthorizationKey(String user, String password);
}
